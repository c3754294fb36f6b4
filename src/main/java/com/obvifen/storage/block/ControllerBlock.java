package com.obvifen.storage.block;

import com.mojang.serialization.MapCodec;
import com.obvifen.industrial.energy.EnergyBlock;
import com.obvifen.industrial.energy.EnergyNet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The controller's block. Its block entity is an energy sink, so besides the storage network it
 * also tells the energy net when it appears or goes away, and cables connect to it.
 */
public class ControllerBlock extends StorageDeviceBlock implements EnergyBlock {

    public static final MapCodec<ControllerBlock> CODEC = simpleCodec(ControllerBlock::new);

    public ControllerBlock(BlockBehaviour.Properties properties) {
        super(properties, StorageDevice.CONTROLLER);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.onPlace(state, level, pos, oldState, moved);
        // Only a real placement changes the net, not a state change of the same block.
        if (!oldState.is(state.getBlock())) {
            EnergyNet.invalidate(level);
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        super.affectNeighborsAfterRemoval(state, level, pos, moved);
        EnergyNet.invalidate(level);
    }
}
