/*
 * Charged tool with two uses. Used in the air, on the server, it walks the player's inventory and
 * marks each unscanned CROP_DATA stack as scanned for SCAN_COST charge per stack, stopping at the
 * first one it cannot afford, then reports the count. Used on a planted crop block, it spends 100
 * charge and sends that crop's species, age and stats to the player. Both paths change state only
 * on the server.
 */
package com.obvifen.industrial.crop;

import com.obvifen.industrial.CropContent;
import com.obvifen.industrial.item.ElectricItem;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Right-click scans every unscanned seed bag in the inventory (1000 charge each) as far as the
 * charge allows. Using it on a planted crop block shows that crop's stats (100 charge).
 */
public class CropnalyzerItem extends ElectricItem {

    /**
     * Charged once per stack, not per item in the stack.
     */
    public static final int SCAN_COST = 1000;

    public CropnalyzerItem(Item.Properties properties) {
        super(properties, 100_000, 1, 100);
    }

    /** Batch-scan: pays for and reveals as many unscanned bags as the charge allows. */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack self = player.getItemInHand(hand);
        // The client only reports success; scanning and charging happen on the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        int scanned = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack bag = player.getInventory().getItem(i);
            CropData data = bag.get(CropContent.CROP_DATA);
            // Stacks without data or already scanned cost nothing. For example, with 2500 charge
            // and three unscanned bags, two get scanned and 500 charge remains.
            if (data == null || data.scanned()) continue;
            if (getCharge(self) < SCAN_COST) break;
            setCharge(self, getCharge(self) - SCAN_COST);
            // The record is immutable, so the component is replaced with a scanned copy.
            bag.set(CropContent.CROP_DATA, data.withScanned());
            scanned++;
        }
        // Sent even when nothing was scanned, reporting 0.
        player.sendOverlayMessage(Component.translatable(
                "message.obvifen.cropnalyzer.scanned", scanned).withStyle(ChatFormatting.GREEN));
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockState state = level.getBlockState(context.getClickedPos());
        // PASS leaves non-crop blocks and sentinel crop states to their normal handling.
        if (!(state.getBlock() instanceof CropBlock) || !state.getValue(CropBlock.CROP).isPlant()) {
            return InteractionResult.PASS;
        }
        if (level.isClientSide() || context.getPlayer() == null) return InteractionResult.SUCCESS;

        ItemStack self = context.getItemInHand();
        // Insufficient charge fails before anything is deducted.
        if (getCharge(self) < 100) return InteractionResult.FAIL;
        // Charge is taken only after the block entity is confirmed.
        if (!(level.getBlockEntity(context.getClickedPos()) instanceof CropBlockEntity be)) return InteractionResult.FAIL;
        setCharge(self, getCharge(self) - 100);

        CropData data = be.data(state.getValue(CropBlock.CROP));
        if (context.getPlayer() instanceof ServerPlayer sp) {
            // Age is shown 1-based, so ages 0..3 display as 1..4 of 4.
            sp.sendSystemMessage(Component.translatable("message.obvifen.cropnalyzer.crop",
                    Component.translatable(data.type().translationKey()),
                    state.getValue(CropBlock.AGE) + 1, CropType.MAX_AGE + 1,
                    data.growth(), data.gain(), data.resistance()).withStyle(ChatFormatting.AQUA));
        }
        return InteractionResult.SUCCESS;
    }
}
