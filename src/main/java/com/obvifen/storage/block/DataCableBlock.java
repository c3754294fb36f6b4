package com.obvifen.storage.block;

import com.mojang.serialization.MapCodec;
import com.obvifen.storage.net.StorageNetManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Links storage devices into one network; the network search walks along these blocks. */
public class DataCableBlock extends Block {

    public static final MapCodec<DataCableBlock> CODEC = simpleCodec(DataCableBlock::new);

    public DataCableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        // A new cable can join two networks.
        if (!oldState.is(state.getBlock())) {
            StorageNetManager.invalidate(level);
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        // A removed cable can split a network.
        StorageNetManager.invalidate(level);
    }
}
