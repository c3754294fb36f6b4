/*
 * Turns a wet rubber log, clicked on its facing side, into a dry one and spawns one to three
 * sticky resin just outside that face. A player's use costs one point of the treetap's durability.
 * Failed checks return PASS so other interactions can run. The state change, drop, sound and
 * damage happen only on the server.
 */
package com.obvifen.industrial.item;

import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.block.RubberLogBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Treetap: right-click on the open face of a wet rubber log to drain its resin
 * into sticky resin, and leave the log behind as dry rubber wood.
 */
public class TreetapItem extends Item {

    public TreetapItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof RubberLogBlock)) {
            return InteractionResult.PASS;
        }
        // Only WET logs yield resin; tapping sets them DRY, so a second click on the same log
        // passes.
        if (state.getValue(RubberLogBlock.RESIN) != RubberLogBlock.Resin.WET) {
            return InteractionResult.PASS;
        }
        if (context.getClickedFace() != state.getValue(RubberLogBlock.FACING)) {
            return InteractionResult.PASS; // only the side window bleeds resin
        }

        if (level instanceof ServerLevel server) {
            level.setBlock(pos, state.setValue(RubberLogBlock.RESIN, RubberLogBlock.Resin.DRY), Block.UPDATE_ALL);
            // 1-3 sticky drops, popped off the clicked face.
            Direction face = context.getClickedFace();
            // nextInt(3) gives 0 to 2, so the drop holds 1 to 3 resin.
            int amount = 1 + server.getRandom().nextInt(3);
            // An offset of 0.7 along the face's x or z step puts the drop 0.2 past the block edge:
            // a face with step x = 1 spawns it at x + 1.2.
            ItemEntity drop = new ItemEntity(level,
                    pos.getX() + 0.5 + face.getStepX() * 0.7,
                    pos.getY() + 0.5,
                    pos.getZ() + 0.5 + face.getStepZ() * 0.7,
                    new ItemStack(IndustrialContent.STICKY_RESIN, amount));
            drop.setDefaultPickUpDelay();
            level.addFreshEntity(drop);
            level.playSound(null, pos, SoundEvents.SLIME_BLOCK_PLACE,
                    SoundSource.BLOCKS, 0.8F, 1.2F);

            // With no player in the context, tapping costs no durability.
            if (context.getPlayer() != null) {
                context.getItemInHand().hurtAndBreak(1, context.getPlayer(), context.getHand());
            }
        }
        return InteractionResult.SUCCESS;
    }
}
