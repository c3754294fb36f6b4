/*
 * A log block that can be placed along any axis and also carries a resin state (NONE, WET or DRY)
 * and a horizontal facing. New logs start with no resin, facing north. Only logs with DRY resin
 * receive random ticks, and each such tick has a one-in-seven chance to turn the resin WET. Once
 * it is WET, the block stops ticking.
 */
package com.obvifen.industrial.block;

import com.mojang.serialization.MapCodec;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * A rubber log. The {@code resin} state shows a sap patch on the bark, on the side given by
 * {@code facing}.
 */
public class RubberLogBlock extends RotatedPillarBlock {
    public enum Resin implements StringRepresentable {
        NONE, WET, DRY;

        @Override
        public String getSerializedName() {
            // Serialized names are the lowercase constant names, so WET becomes "wet". Locale.ROOT
            // keeps the result the same on every system locale.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * The codec builds the block from its properties alone, so resin and facing live only in block
     * states.
     */
    public static final MapCodec<RubberLogBlock> CODEC = simpleCodec(RubberLogBlock::new);
    public static final EnumProperty<Resin> RESIN = EnumProperty.create("resin", Resin.class);
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public RubberLogBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The parent's default state already holds the axis, and this adds resin NONE and facing
        // NORTH to it.
        registerDefaultState(defaultBlockState()
                .setValue(RESIN, Resin.NONE)
                .setValue(FACING, Direction.NORTH));
    }

    @Override
    public MapCodec<? extends RotatedPillarBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The super call keeps the inherited AXIS property registered alongside RESIN and FACING.
        super.createBlockStateDefinition(builder);
        builder.add(RESIN, FACING);
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        // Only DRY logs opt into random ticks, so NONE and WET logs cost nothing in the
        // random-tick pass.
        return state.getValue(RESIN) == Resin.DRY;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Dry resin slowly re-moistens.
        if (state.getValue(RESIN) == Resin.DRY && random.nextInt(7) == 0) {
            // UPDATE_ALL notifies neighbours and clients. Because the new state is WET,
            // isRandomlyTicking stops further ticks for this log.
            level.setBlock(pos, state.setValue(RESIN, Resin.WET), Block.UPDATE_ALL);
        }
    }
}
