/*
 * Serves as the block for every storage device, with the device value choosing its block entity,
 * its placement rule and its ticking. Each state carries a facing and an ACTIVE flag that the
 * block entities switch. Using the block opens the block entity's menu if it offers one, and
 * otherwise asks the block entity to describe itself. Placing a new block and removing one both
 * invalidate the level's storage networks through StorageNetManager.
 */
package com.obvifen.storage.block;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.obvifen.storage.StorageContent;
import com.obvifen.storage.net.StorageNetManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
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
import net.minecraft.world.phys.BlockHitResult;

/** One block for every device; behaviour comes from its {@link StorageDevice}. */
public class StorageDeviceBlock extends BaseEntityBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
    /**
     * Starts false and is set by the block entities from the network status.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /**
     * Saves the device alongside the block properties so that the block is rebuilt with the same
     * device.
     */
    public static final MapCodec<StorageDeviceBlock> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            propertiesCodec(),
            StorageDevice.CODEC.fieldOf("device").forGetter(b -> b.device)
    ).apply(i, StorageDeviceBlock::new));

    protected final StorageDevice device;

    public StorageDeviceBlock(BlockBehaviour.Properties properties, StorageDevice device) {
        super(properties);
        this.device = device;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(ACTIVE, false));
    }

    public StorageDevice device() {
        return device;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ACTIVE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Six-way devices face into the block that was clicked, e.g. clicking the top of a chest
        // gives DOWN; other devices face back toward the player horizontally.
        var facing = device.allDirections
                ? context.getClickedFace().getOpposite()
                : context.getHorizontalDirection().getOpposite();
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return StorageContent.blockEntityType(device).create(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only on the server and only for this device's own block entity type, which is what makes
        // the cast in the ticker hold.
        if (!level.isClientSide() && type == StorageContent.blockEntityType(device)) {
            return (tickLevel, pos, s, entity) -> ((StorageNodeBlockEntity) entity).serverTick((ServerLevel) tickLevel, pos, s);
        }
        return null;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Acts only on the server, while both sides return SUCCESS.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof StorageNodeBlockEntity node) {
            if (node instanceof MenuProvider provider) {
                player.openMenu(provider);
            } else {
                node.describe(player);
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        // Only a different block counts; a state change on this same block, such as switching
        // ACTIVE, leaves the networks valid.
        if (!oldState.is(state.getBlock())) {
            StorageNetManager.invalidate(level);
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        // Every removal invalidates the networks, whatever the moved flag says.
        StorageNetManager.invalidate(level);
    }
}
