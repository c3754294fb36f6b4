/*
 * Gives the ambient generator base a reading of 1 or 0. It reads 1 only in a dimension with sky
 * light and a moving clock, during the day window, with no rain at this biome, and with open sky
 * above the panel.
 */
package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.MachineKind;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** Фотоэлемент: работает днём под открытым небом, когда не идёт дождь. */
public class SolarPanelBlockEntity extends AmbientGeneratorBlockEntity {

    public SolarPanelBlockEntity(BlockPos pos, BlockState state) {
        super(IndustrialContent.SOLAR_PANEL_BE, pos, state, MachineKind.SOLAR_PANEL, 100);
    }

    @Override
    protected double measure(ServerLevel level, BlockPos pos) {
        // In a dimension without sky light or with a fixed time, the reading is always 0.
        if (!level.dimensionType().hasSkyLight() || level.dimensionType().hasFixedTime()) {
            return 0;
        }
        // Taking the time modulo 24000 gives the position within one day. For example, 6000 counts
        // as day and 18000 as night.
        long time = level.getDefaultClockTime() % 24000L;
        boolean day = time < 12300 || time > 23850;
        // Rain only matters in biomes that have precipitation.
        boolean rain = level.isRaining() && level.getBiome(pos).value().hasPrecipitation();
        return day && !rain && level.canSeeSky(pos.above()) ? 1 : 0;
    }
}
