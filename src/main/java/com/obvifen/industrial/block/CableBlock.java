/*
 * A cable block whose Type supplies the energy-net loss and capacity and the visual thickness. Six
 * boolean state properties record whether each face touches a neighbour that is an
 * EnergyConductor, MachineBlock or EnergyBlock. These flags are set in full when the cable is
 * placed, and updated one face at a time when a neighbour changes. The outline shape is built from
 * the thickness and those flags and cached for each state. Placing or removing a cable invalidates
 * the level's EnergyNet so the network is rebuilt. The block can also be waterlogged like vanilla
 * blocks.
 */
package com.obvifen.industrial.block;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.obvifen.industrial.energy.EnergyBlock;
import com.obvifen.industrial.energy.EnergyConductor;
import com.obvifen.industrial.energy.EnergyNet;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * An energy cable carrying EU. Each type has its own loss, capacity and thickness.
 * Each of the six directions is an independent connection, so a run can fork or T-off
 * into a machine.
 */
public class CableBlock extends Block implements EnergyConductor, SimpleWaterloggedBlock {

    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    /**
     * Each constant fixes loss (returned by getConductionLoss), capacity (returned by getCapacity)
     * and thickness, which is the width of the cable core in 1/16 block units used by buildShape.
     */
    public enum Type implements StringRepresentable {
        TIN("tin", 0.025, 32, 4),
        COPPER("copper", 0.3, 128, 4),
        GOLD("gold", 0.5, 512, 4),
        INSULATED_TIN("insulated_tin", 0.025, 32, 6),
        INSULATED_COPPER("insulated_copper", 0.2, 128, 6),
        INSULATED_GOLD("insulated_gold", 0.4, 512, 6),
        HV("hv", 0.8, 2048, 6),
        /** 8192 EU/t with the same 0.025 loss as tin. */
        GLASS_FIBRE("glass_fibre", 0.025, 8192, 4);

        /**
         * Encodes a type by its serialized name, so changing a name string stops blocks saved
         * under the old name from decoding.
         */
        public static final Codec<Type> CODEC = StringRepresentable.fromEnum(Type::values);
        final String name;
        final double loss;
        final int capacity;
        final int thickness;

        Type(String name, double loss, int capacity, int thickness) {
            this.name = name;
            this.loss = loss;
            this.capacity = capacity;
            this.thickness = thickness;
        }

        @Override public String getSerializedName() { return name; }
    }

    /**
     * Round-trips the block as its properties plus a "cable" field holding the Type.
     */
    public static final MapCodec<CableBlock> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            propertiesCodec(),
            Type.CODEC.fieldOf("cable").forGetter(b -> b.type)
    ).apply(i, CableBlock::new));

    /** One boolean per face — the cable's "multipart", the same idea Minecraft uses for fences. */
    public static final Map<Direction, BooleanProperty> SIDES = new EnumMap<>(Map.of(
            Direction.NORTH, BlockStateProperties.NORTH,
            Direction.SOUTH, BlockStateProperties.SOUTH,
            Direction.EAST,  BlockStateProperties.EAST,
            Direction.WEST,  BlockStateProperties.WEST,
            Direction.UP,    BlockStateProperties.UP,
            Direction.DOWN,  BlockStateProperties.DOWN));

    /**
     * Fixed per block instance; one CableBlock is constructed for each Type used.
     */
    private final Type type;
    // Shapes are computed once per block state and cached.
    private final Map<BlockState, VoxelShape> shapes = new ConcurrentHashMap<>();

    /**
     * The default state has all six faces unconnected and no water. Real connections are worked
     * out at placement and on neighbour updates.
     */
    public CableBlock(BlockBehaviour.Properties properties, Type type) {
        super(properties);
        this.type = type;
        // stateDefinition is ready here because the Block constructor has already called
        // createBlockStateDefinition.
        BlockState state = stateDefinition.any();
        for (BooleanProperty side : SIDES.values()) state = state.setValue(side, false);
        registerDefaultState(state.setValue(WATERLOGGED, false));
    }

    @Override protected MapCodec<? extends Block> codec() { return CODEC; }

    @Override public double getConductionLoss() { return type.loss; }

    @Override public int getCapacity() { return type.capacity; }

    /**
     * Every property used with setValue must be added here: all six SIDES plus WATERLOGGED, or
     * setValue throws for the missing property.
     */
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(SIDES.values().toArray(new BooleanProperty[0]));
        builder.add(WATERLOGGED);
    }

    /**
     * Checks only the neighbour's block class, not its state or which side it faces. Any
     * conductor, machine or EnergyBlock counts, so two adjacent cables always link to each other.
     */
    public static boolean connectsTo(BlockGetter level, BlockPos pos, Direction dir) {
        Block neighbour = level.getBlockState(pos.relative(dir)).getBlock();
        return neighbour instanceof EnergyConductor
                || neighbour instanceof MachineBlock
                || neighbour instanceof EnergyBlock;
    }

    /**
     * Recomputes all six faces; used at placement, where no neighbour flags are known yet.
     */
    private BlockState withConnections(BlockGetter level, BlockPos pos, BlockState state) {
        for (Map.Entry<Direction, BooleanProperty> e : SIDES.entrySet())
            state = state.setValue(e.getValue(), connectsTo(level, pos, e.getKey()));
        return state;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // FluidState.is compares the fluid type, so only a water source block makes the cable
        // waterlogged; flowing water is a different fluid and does not.
        boolean water = context.getLevel().getFluidState(context.getClickedPos()).is(Fluids.WATER);
        return withConnections(context.getLevel(), context.getClickedPos(), defaultBlockState())
                .setValue(WATERLOGGED, water);
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
                                     BlockPos pos, Direction dir, BlockPos neighbourPos,
                                     BlockState neighbour, RandomSource random) {
        // Scheduling a water tick lets the water held in the cable keep spreading when a neighbour
        // changes, the same way vanilla waterloggable blocks behave.
        if (state.getValue(WATERLOGGED)) ticks.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        Block block = neighbour.getBlock();
        // Same test as connectsTo, but applied to the neighbour state already passed in, and only
        // for the face dir that changed.
        boolean connected = block instanceof EnergyConductor
                || block instanceof MachineBlock
                || block instanceof EnergyBlock;
        return state.setValue(SIDES.get(dir), connected);
    }

    @Override protected FluidState getFluidState(BlockState state) {
        // A waterlogged cable reports still source water (falling = false); otherwise it falls
        // back to the default empty fluid.
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    // A new cable changes the topology of any net it touches.
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        // The old.is check skips invalidation when only this cable's own state changes, such as a
        // face flag or waterlogging. Only a real placement over a different block resets the net.
        if (!old.is(state.getBlock())) EnergyNet.invalidate(level);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        // Removal always invalidates, because the cable may have been the only link between parts
        // of a net.
        EnergyNet.invalidate(level);
    }

    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Caching by state gives at most 2^7 = 128 entries per block: six face flags times
        // waterlogged. Waterlogging does not change the shape, so each distinct shape is stored
        // twice.
        return shapes.computeIfAbsent(state, this::buildShape);
    }

    private VoxelShape buildShape(BlockState state) {
        // Centres the core in the 16-unit cell. Thickness 4 gives lo = 6 and hi = 10, and
        // thickness 6 gives lo = 5 and hi = 11.
        double lo = (16 - type.thickness) / 2.0, hi = 16 - lo;
        VoxelShape shape = Block.box(lo, lo, lo, hi, hi, hi);
        // Each arm has the core's cross-section and runs from the core to the cell face. North is
        // negative z, so this arm spans z 0 to lo.
        if (state.getValue(BlockStateProperties.NORTH))
            shape = Shapes.or(shape, Block.box(lo, lo, 0, hi, hi, lo));
        if (state.getValue(BlockStateProperties.SOUTH))
            shape = Shapes.or(shape, Block.box(lo, lo, hi, hi, hi, 16));
        if (state.getValue(BlockStateProperties.WEST))
            shape = Shapes.or(shape, Block.box(0, lo, lo, lo, hi, hi));
        if (state.getValue(BlockStateProperties.EAST))
            shape = Shapes.or(shape, Block.box(hi, lo, lo, 16, hi, hi));
        // The down arm spans y 0 to lo, and the up arm below spans y hi to 16.
        if (state.getValue(BlockStateProperties.DOWN))
            shape = Shapes.or(shape, Block.box(lo, 0, lo, hi, lo, hi));
        if (state.getValue(BlockStateProperties.UP))
            shape = Shapes.or(shape, Block.box(lo, hi, lo, hi, 16, hi));
        return shape;
    }
}
