/*
 * A pipe block whose six boolean side properties record which neighbours it joins. A neighbour
 * counts as joined if it is a compatible pipe, a machine, or a block entity that is a Container.
 * The flags are worked out for all six sides at placement, and for one side each time that
 * neighbour changes. The block's outline is then built from those flags and cached per state. It
 * creates a PipeBlockEntity and sends client and server ticks to that entity's own methods. The
 * pipe's PipeType is fixed per block instance and is written into its codec.
 */
package com.obvifen.industrial.transport;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.obvifen.industrial.TransportContent;
import com.obvifen.industrial.block.MachineBlock;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PipeBlock extends BaseEntityBlock
{
	/**
	 * Stores the block properties together with the pipe type under "pipe", so each registered
	 * pipe block keeps its own type.
	 */
	public static final MapCodec<PipeBlock> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
		propertiesCodec(),
		PipeType.CODEC.fieldOf("pipe").forGetter(b -> b.type)
		).apply(i, PipeBlock::new));

	/**
	 * Maps each direction to its vanilla side property; the block entity reads the same map to see
	 * which faces are connected.
	 */
	public static final Map<Direction, BooleanProperty> SIDES = new EnumMap<>(Map.of(
		Direction.NORTH, BlockStateProperties.NORTH,
		Direction.SOUTH, BlockStateProperties.SOUTH,
		Direction.EAST, BlockStateProperties.EAST,
		Direction.WEST, BlockStateProperties.WEST,
		Direction.UP, BlockStateProperties.UP,
		Direction.DOWN, BlockStateProperties.DOWN));

	private final PipeType type;
	/**
	 * Keyed by the whole block state, and a state here holds only the six side flags, so there are
	 * at most 64 entries.
	 */
	private final Map<BlockState, VoxelShape> shapes = new ConcurrentHashMap<>();

	public PipeBlock(BlockBehaviour.Properties properties, PipeType type)
	{
		super(properties);
		this.type = type;
		// The state definition is already built by the time this runs, so every side starts
		// unconnected before any neighbours are looked at.
		BlockState state = stateDefinition.any();
		for (BooleanProperty side : SIDES.values())
			state = state.setValue(side, false);
		registerDefaultState(state);
	}

	public PipeType type()
	{
		return type;
	}

	@Override
	protected MapCodec<? extends BaseEntityBlock> codec()
	{
		return CODEC;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
	{
		builder.add(SIDES.values().toArray(new BooleanProperty[0]));
	}

	@Override
	protected RenderShape getRenderShape(BlockState state)
	{
		return RenderShape.MODEL;
	}

	/** Two pipes join only if their types are compatible; machines and containers always connect. */
	public boolean connects(BlockGetter level, BlockPos pos, Direction dir)
	{
		// The checks run in order: a pipe neighbour is decided only by type compatibility, even if
		// it is also a container, and a machine block joins without looking at its block entity.
		BlockPos n = pos.relative(dir);
		BlockState state = level.getBlockState(n);
		if (state.getBlock() instanceof PipeBlock other)
			return type.joins(other.type);
		if (state.getBlock() instanceof MachineBlock)
			return true;
		return level.getBlockEntity(n) instanceof Container;
	}

	private BlockState withConnections(BlockGetter level, BlockPos pos, BlockState state)
	{
		for (Map.Entry<Direction, BooleanProperty> e : SIDES.entrySet())
			state = state.setValue(e.getValue(), connects(level, pos, e.getKey()));
		return state;
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context)
	{
		// Computes all six sides at once, since nothing nearby has told this new block about
		// itself yet.
		return withConnections(context.getLevel(), context.getClickedPos(), defaultBlockState());
	}

	@Override
	protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
									 BlockPos pos, Direction dir, BlockPos neighbourPos,
									 BlockState neighbour, RandomSource random)
	{
		// Only the side facing the changed neighbour is recomputed, and the other flags keep their
		// values.
		return state.setValue(SIDES.get(dir), connects(level, pos, dir));
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context)
	{
		// Each distinct combination of sides is built once on first use, and later lookups reuse
		// it.
		return shapes.computeIfAbsent(state, PipeBlock::buildShape);
	}

	private static VoxelShape buildShape(BlockState state)
	{
		// Coordinates are in sixteenths of a block: a core from 4 to 12 on every axis, plus one
		// arm reaching out to the block face for each connected side.
		double lo = 4, hi = 12;
		VoxelShape shape = Block.box(lo, lo, lo, hi, hi, hi);
		if (state.getValue(BlockStateProperties.NORTH))
			shape = Shapes.or(shape, Block.box(lo, lo, 0, hi, hi, lo));
		if (state.getValue(BlockStateProperties.SOUTH))
			shape = Shapes.or(shape, Block.box(lo, lo, hi, hi, hi, 16));
		if (state.getValue(BlockStateProperties.WEST))
			shape = Shapes.or(shape, Block.box(0, lo, lo, lo, hi, hi));
		if (state.getValue(BlockStateProperties.EAST))
			shape = Shapes.or(shape, Block.box(hi, lo, lo, 16, hi, hi));
		if (state.getValue(BlockStateProperties.DOWN))
			shape = Shapes.or(shape, Block.box(lo, 0, lo, hi, lo, hi));
		if (state.getValue(BlockStateProperties.UP))
			shape = Shapes.or(shape, Block.box(lo, hi, lo, hi, 16, hi));
		return shape;
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state)
	{
		return new PipeBlockEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> beType)
	{
		// Returns no ticker for any other block entity type, and on the client only the visual
		// progress update runs.
		if (beType != TransportContent.PIPE_BE)
			return null;
		return level.isClientSide()
			? (lvl, pos, st, be) -> ((PipeBlockEntity) be).clientTick()
			: (lvl, pos, st, be) -> ((PipeBlockEntity) be).serverTick((ServerLevel) lvl, pos, st);
	}
}
