/*
 * Pairs two Teleporter blocks by remembering the first one clicked on the held stack, then on a
 * second valid click calling link on each with the other's position. All state kept between clicks
 * is the stack's LINK component, a dimension plus a position. It is written, replaced or removed
 * only on the server, and the tooltip reads it back.
 */
package com.obvifen.industrial.item;

import com.obvifen.industrial.MiningContent;
import com.obvifen.industrial.blockentity.TeleporterBlockEntity;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Right-click the first Teleporter to store it in the item's LINK component, then
 * right-click a second Teleporter in the same dimension to link both ends and
 * clear the stored position.
 */
public class FrequencyTransmitterItem extends Item {

    public FrequencyTransmitterItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // Clicks on anything that is not a teleporter pass, so normal block use goes on.
        if (!(level.getBlockEntity(pos) instanceof TeleporterBlockEntity teleporter)) {
            return InteractionResult.PASS;
        }
        // The client reports success for the hand animation but leaves the component alone; the
        // server decides the outcome.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        ItemStack stack = context.getItemInHand();
        Player player = context.getPlayer();
        GlobalPos stored = stack.get(MiningContent.LINK);
        // Any of three cases restarts pairing at the clicked block: nothing is stored, the same
        // teleporter is clicked twice, or the stored end is in another dimension. So a teleporter
        // is never linked to itself or across dimensions.
        if (stored == null || stored.pos().equals(pos) || stored.dimension() != level.dimension()) {
            // immutable() stores a fixed copy of the clicked position.
            stack.set(MiningContent.LINK, GlobalPos.of(level.dimension(), pos.immutable()));
            if (player != null) {
                player.sendOverlayMessage(Component.translatable("message.obvifen.transmitter.saved")
                        .withStyle(ChatFormatting.AQUA));
            }
            return InteractionResult.SUCCESS;
        }

        // If the stored end is no longer a teleporter, nothing is linked and the clicked
        // teleporter becomes the new first end.
        if (!(level.getBlockEntity(stored.pos()) instanceof TeleporterBlockEntity other)) {
            stack.set(MiningContent.LINK, GlobalPos.of(level.dimension(), pos.immutable()));
            if (player != null) {
                player.sendOverlayMessage(Component.translatable("message.obvifen.transmitter.saved")
                        .withStyle(ChatFormatting.AQUA));
            }
            return InteractionResult.SUCCESS;
        }
        // Each end gets the other's position, so the link works both ways. The stored end is
        // looked up in the current level, which the dimension check above makes the matching one.
        teleporter.link(stored.pos());
        other.link(pos);
        // Clearing LINK makes the next click start a new pair instead of chaining from this one.
        stack.remove(MiningContent.LINK);
        if (player != null) {
            player.sendOverlayMessage(Component.translatable("message.obvifen.transmitter.linked",
                            teleporter.costTo(stored.pos()))
                    .withStyle(ChatFormatting.GREEN));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                TooltipDisplay display,
                                Consumer<Component> tooltipAdder,
                                TooltipFlag flag) {
        GlobalPos stored = stack.get(MiningContent.LINK);
        // The tooltip shows only the stored coordinates, not the dimension.
        tooltipAdder.accept(stored == null
                ? Component.translatable("tooltip.obvifen.transmitter.empty").withStyle(ChatFormatting.GRAY)
                : Component.translatable("tooltip.obvifen.transmitter.saved",
                        stored.pos().getX(), stored.pos().getY(), stored.pos().getZ()).withStyle(ChatFormatting.AQUA));
    }
}
