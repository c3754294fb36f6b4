/*
 * Spends a configured amount of charge, then counts ore-tagged blocks in a square of columns
 * centred on the player, from feet level down to the world's lowest Y. It sends the counts to the
 * player's chat, highest count first. Radius and cost are set per instance; charge storage comes
 * from ElectricItem.
 */
package com.obvifen.industrial.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.tag.convention.v2.ConventionalBlockTags;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ore scanner: right-click scans the square column from your feet down to the
 * bottom of the world for ore-tagged blocks, costs some EU per scan, and
 * reports what was found.
 *
 * Lists block names with counts into chat, most common first.
 */
public class OreScannerItem extends ElectricItem {

    /**
     * This is the half-width of the scan square: radius 2 scans 5 by 5 columns.
     */
    private final int radius;
    private final int cost;

    public OreScannerItem(Item.Properties properties, int capacity, int tier, int radius, int cost) {
        // The transfer limit is fixed at 100 EU per call, whatever the capacity.
        super(properties, capacity, tier, /*transferLimit*/ 100);
        this.radius = radius;
        this.cost = cost;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (getCharge(stack) < cost) {
            player.sendOverlayMessage(Component.translatable("message.obvifen.scanner.empty")
                    .withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }
        // Cost is taken before scanning, so a scan that finds nothing is still paid for.
        setCharge(stack, getCharge(stack) - cost);

        Map<Block, Integer> found = new LinkedHashMap<>();
        BlockPos origin = player.blockPosition();
        // From feet level down to the bottom of the world.
        int topY = origin.getY();
        // Work grows with depth: radius 2 from Y 64 down to a minimum Y of -64 reads 25 columns of
        // 129 layers, which is 3225 block states.
        for (int y = topY; y >= level.getMinY(); y--) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos pos = new BlockPos(origin.getX() + dx, y, origin.getZ() + dz);
                    BlockState state = level.getBlockState(pos);
                    if (state.is(ConventionalBlockTags.ORES)) {
                        // LinkedHashMap keeps the order in which blocks were first found, top
                        // layer first.
                        found.merge(state.getBlock(), 1, Integer::sum);
                    }
                }
            }
        }

        // Results go only to a ServerPlayer; the charge has already been spent either way.
        if (player instanceof ServerPlayer sp) {
            sp.sendSystemMessage(Component.translatable("message.obvifen.scanner.header",
                            radius * 2 + 1, radius * 2 + 1)
                    .withStyle(ChatFormatting.GOLD));
            if (found.isEmpty()) {
                sp.sendSystemMessage(Component.translatable("message.obvifen.scanner.none")
                        .withStyle(ChatFormatting.GRAY));
            }
            // Sorting is by descending count. The stream sort is stable, so equal counts keep
            // their first-found order from the map.
            found.entrySet().stream()
                    .sorted((a, b) -> b.getValue() - a.getValue())
                    .forEach(entry ->
                            sp.sendSystemMessage(Component.literal(" • ")
                                    .append(entry.getKey().getName())
                                    .append(": " + entry.getValue())
                                    .withStyle(ChatFormatting.YELLOW)));
        }
        return InteractionResult.SUCCESS;
    }
}
