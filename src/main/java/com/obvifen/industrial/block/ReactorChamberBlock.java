package com.obvifen.industrial.block;

import com.mojang.serialization.MapCodec;
import com.obvifen.industrial.energy.EnergyConductor;
import com.obvifen.industrial.energy.EnergyNet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A reactor chamber. It takes part in the energy net as a conductor with no loss and
 * effectively unlimited capacity.
 */
public class ReactorChamberBlock extends Block implements EnergyConductor {

    /**
     * Serialises only the block properties, as there is no extra field.
     */
    public static final MapCodec<ReactorChamberBlock> CODEC = simpleCodec(ReactorChamberBlock::new);

    public ReactorChamberBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override protected MapCodec<? extends Block> codec() { return CODEC; }

    /** Lossless. */
    @Override public double getConductionLoss() { return 0; }

    /** Effectively unlimited. */
    @Override public int getCapacity() { return Integer.MAX_VALUE; }

    // A new chamber can change the topology of any net it touches.
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        // Skipped when only the state changes, so the net is rebuilt just for real placements.
        if (!old.is(state.getBlock())) EnergyNet.invalidate(level);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        // Removing a chamber can split or shrink a net, so it always invalidates.
        EnergyNet.invalidate(level);
    }
}
