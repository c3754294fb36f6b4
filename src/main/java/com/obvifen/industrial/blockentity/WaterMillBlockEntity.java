package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.MachineKind;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

/** Water mill: output grows with the number of water blocks around it. */
public class WaterMillBlockEntity extends AmbientGeneratorBlockEntity {

    public WaterMillBlockEntity(BlockPos pos, BlockState state) {
        super(IndustrialContent.WATER_MILL_BE, pos, state, MachineKind.WATER_MILL, 100);
    }

    @Override
    protected double measure(ServerLevel level, BlockPos pos) {
        // The 3×3×3 box around the mill, the mill itself excluded: up to 26 water blocks.
        int water = 0;
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1))) {
            if (!p.equals(pos) && level.getFluidState(p).is(Fluids.WATER)) water++;
        }
        // 0.01 EU/t per water block, so fully submerged gives 0.26 EU/t.
        return water / 100.0;
    }
}
