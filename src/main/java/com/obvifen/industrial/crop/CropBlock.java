package com.obvifen.industrial.crop;

import com.mojang.serialization.MapCodec;
import com.obvifen.industrial.CropContent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Crop sticks. The state holds the species and age; the stats live in the
 * {@link CropBlockEntity}. Right-click plants, crosses, fertilizes and harvests.
 */
public class CropBlock extends BaseEntityBlock {

    public static final MapCodec<CropBlock> CODEC = simpleCodec(CropBlock::new);
    /** NONE is bare sticks, CROSS is cross sticks waiting to breed. */
    public static final EnumProperty<CropType> CROP = EnumProperty.create("crop", CropType.class);
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, CropType.MAX_AGE);

    public CropBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(CROP, CropType.NONE)
                .setValue(AGE, 0));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CROP, AGE);
    }

    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CropBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide()) return null; // crops grow server-side only
        if (type == CropContent.CROP_BE) {
            return (lvl, pos, st, be) -> ((CropBlockEntity) be).serverTick((ServerLevel) lvl, pos, st);
        }
        return null;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        CropType crop = state.getValue(CROP);

        // A second stick on bare sticks makes cross sticks.
        if (crop == CropType.NONE && stack.is(asItem())) {
            if (!level.isClientSide()) {
                level.setBlock(pos, state.setValue(CROP, CropType.CROSS), Block.UPDATE_ALL);
                useUp(player, stack);
            }
            return InteractionResult.SUCCESS;
        }

        // A plantable item or a seed bag plants bare sticks.
        CropData seed = crop == CropType.NONE ? seedOf(stack) : null;
        if (seed != null) {
            if (!level.isClientSide()) {
                level.setBlock(pos, state.setValue(CROP, seed.type()).setValue(AGE, 0), Block.UPDATE_ALL);
                // Read after setBlock, so the stats land on the entity that stays.
                if (level.getBlockEntity(pos) instanceof CropBlockEntity be) {
                    be.plant(seed);
                }
                useUp(player, stack);
            }
            return InteractionResult.SUCCESS;
        }

        if (stack.is(CropContent.FERTILIZER)) {
            if (level.isClientSide()) return InteractionResult.SUCCESS;
            // A full nutrient store refuses and keeps the item.
            if (!(level.getBlockEntity(pos) instanceof CropBlockEntity be) || !be.fertilize()) {
                return InteractionResult.FAIL;
            }
            useUp(player, stack);
            return InteractionResult.SUCCESS;
        }

        // A ripe plant is picked with an empty hand.
        if (stack.isEmpty() && crop.isPlant() && state.getValue(AGE) == CropType.MAX_AGE) {
            if (level instanceof ServerLevel server && level.getBlockEntity(pos) instanceof CropBlockEntity be) {
                be.harvest(server, pos, state);
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    /** What the stack plants: fresh stats for a plain item, the bag's stats for a seed bag. */
    private static CropData seedOf(ItemStack stack) {
        CropType type = CropType.fromPlantable(stack);
        if (type != null) return CropData.fresh(type);
        CropData data = stack.is(CropContent.SEED_BAG) ? stack.get(CropContent.CROP_DATA) : null;
        return data != null && data.type().isPlant() ? data : null;
    }

    private static void useUp(Player player, ItemStack stack) {
        // Creative players keep the item.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
    }
}
