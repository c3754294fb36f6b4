package com.obvifen.industrial.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The pipe the miner lays below itself, one block per level it digs. */
public class MiningPipeBlock extends Block {

    public static final MapCodec<MiningPipeBlock> CODEC = simpleCodec(MiningPipeBlock::new);

    /** A thin vertical post, 4 px wide in the middle of the block. */
    private static final VoxelShape SHAPE = Block.box(6, 0, 6, 10, 16, 10);

    public MiningPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
