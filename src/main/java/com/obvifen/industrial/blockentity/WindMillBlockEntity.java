package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.MachineKind;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ветряк: мощность зависит от силы ветра, высоты и числа блоков вокруг; в дождь и
 * грозу ветер сильнее. Сила ветра общая на мир и меняется раз в 128 тиков.
 */
public class WindMillBlockEntity extends AmbientGeneratorBlockEntity {

    /** [0] сила ветра (0..30), [1] время пересчёта (тик). Общая на мир. */
    private static final Map<Level, double[]> WIND = new WeakHashMap<>();

    public WindMillBlockEntity(BlockPos pos, BlockState state) {
        super(IndustrialContent.WIND_MILL_BE, pos, state, MachineKind.WIND_MILL, 100);
    }

    @Override
    protected int recheckInterval() {
        return 128; // ветер меняется медленно
    }

    private static double wind(ServerLevel level) {
        double[] w;
        synchronized (WIND) {
            // Starts at 10..19 the first time a level is seen. The weak keys drop levels that are
            // no longer referenced.
            w = WIND.computeIfAbsent(level, l -> new double[]{10 + l.getRandom().nextInt(10), 0});
        }
        long now = level.getGameTime();
        // Every 128 ticks the wind moves by −3..+3, clamped to 0..30.
        if (now - (long) w[1] >= 128) {
            w[1] = now;
            w[0] = Math.max(0, Math.min(30, w[0] + level.getRandom().nextInt(7) - 3));
        }
        // Thunder multiplies by 1.5 and rain by 1.2, so the maximum is 45.
        return w[0] * (level.isThundering() ? 1.5 : level.isRaining() ? 1.2 : 1.0);
    }

    @Override
    protected double measure(ServerLevel level, BlockPos pos) {
        // Чем выше, тем больше выход; каждый непустой блок вокруг его снижает.
        int obstruction = 0;
        // The box is 9×7×9 = 567 blocks; the mill itself is excluded, leaving up to 566.
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-4, -2, -4), pos.offset(4, 4, 4))) {
            if (!p.equals(pos) && !level.getBlockState(p).isAir()) obstruction++;
        }
        // With wind 15, y = 100 and no obstruction: 15 × 36 / 750 = 0.72. At or below y = 64 plus
        // obstruction, the result is zero or negative.
        return wind(level) * (pos.getY() - 64 - obstruction) / 750.0;
    }
}
