/*
 * A single block class shared by many machines, with the MachineKind given at construction
 * choosing the behaviour. The kind is looked up through IndustrialContent.blockEntityType both to
 * create the block entity and to decide whether to hand out a ticker. That ticker runs only on the
 * server and forwards each tick to ElectricBlockEntity.serverTick. Block state holds a facing and
 * an active flag, and right-clicking opens the machine's menu on the server. Placing or removing a
 * machine invalidates the level's EnergyNet, just as cables do.
 */
package com.obvifen.industrial.block;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.blockentity.ElectricBlockEntity;
import com.obvifen.industrial.energy.EnergyNet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Shared block for the mod's machines. One class, many blocks: the {@link MachineKind}
 * passed in decides which block entity is created, while the lifecycle plumbing
 * (ticker, menu, energy-net invalidation) stays in one place.
 */
public class MachineBlock extends BaseEntityBlock {

    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
    /**
     * Starts false in the default state; getStateForPlacement leaves it unchanged.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /**
     * Round-trips the block as its properties plus a "machine" field holding its MachineKind.
     */
    public static final MapCodec<MachineBlock> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            propertiesCodec(),
            MachineKind.CODEC.fieldOf("machine").forGetter(b -> b.kind)
    ).apply(i, MachineBlock::new));

    private final MachineKind kind;

    /**
     * The default faces north and is inactive; getStateForPlacement replaces the facing when a
     * player places the block.
     */
    public MachineBlock(BlockBehaviour.Properties properties, MachineKind kind) {
        super(properties);
        this.kind = kind;
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(ACTIVE, false));
    }

    public MachineKind kind() { return kind; }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ACTIVE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Kinds allowing all directions face where the placer looks, up/down included;
        // the rest only turn horizontally.
        Direction facing = kind.allDirections ? context.getNearestLookingDirection().getOpposite()
                : context.getHorizontalDirection().getOpposite();
        // Starts from the default state, so a freshly placed machine is always inactive.
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The kind decides the type; for example, a block built with MachineKind.MINER gets
        // whatever type IndustrialContent has registered for MINER.
        return IndustrialContent.blockEntityType(kind).create(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null means the client never ticks these block entities, so serverTick does all
        // the work.
        if (level.isClientSide()) return null; // machines tick server-side only
        // Comparing against this kind's type means the cast below only runs for the entity this
        // block creates. That type's class must extend ElectricBlockEntity, or the cast throws.
        if (type == IndustrialContent.blockEntityType(kind)) {
            // The ServerLevel cast holds because client levels have already returned null above.
            return (lvl, pos, st, be) -> ((ElectricBlockEntity) be).serverTick((ServerLevel) lvl, pos, st);
        }
        return null;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The menu is opened only on the server and only if the entity is an ElectricBlockEntity;
        // otherwise the click does nothing.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof ElectricBlockEntity machine) {
            player.openMenu(machine);
        }
        // consume the click on both sides
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        // The old.is check skips invalidation when only the machine's own state changes, such as
        // FACING or ACTIVE.
        if (!old.is(state.getBlock())) EnergyNet.invalidate(level);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        // Removal always invalidates, since the machine may have been the only link between parts
        // of a net.
        EnergyNet.invalidate(level);
    }
}
