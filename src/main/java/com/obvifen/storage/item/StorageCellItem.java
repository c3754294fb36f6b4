/*
 * Describes storage cells whose contents are a list of StackEntry values in the CELL_CONTENTS
 * component, while each item instance carries its own fixed capacity. The static helpers read that
 * list, giving an empty one when the component is absent, and sum its counts. The tooltip combines
 * them to show items used against capacity, entry types against MAX_TYPES, and up to five entries.
 */
package com.obvifen.storage.item;

import com.obvifen.storage.StackEntry;
import com.obvifen.storage.StorageContent;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * A storage cell. Its contents are kept in the
 * {@link StorageContent#CELL_CONTENTS} component.
 */
public class StorageCellItem extends Item {

    /** Distinct entry types a single cell can hold. */
    public static final int MAX_TYPES = 63;

    /**
     * Fixed per item instance; the tooltip reports it as the cell's limit next to the used count.
     */
    private final long capacity;

    public StorageCellItem(Properties properties, long capacity) {
        super(properties.stacksTo(1));
        this.capacity = capacity;
    }

    /** Item capacity of this cell. */
    public long capacity() {
        return capacity;
    }

    /** The cell's stored contents; never null. */
    public static List<StackEntry> contents(ItemStack cell) {
        // A stack without the component gives an empty immutable list, so callers can iterate
        // without a null check.
        return cell.getOrDefault(StorageContent.CELL_CONTENTS, List.of());
    }

    /** Total items stored in the cell. */
    public static long used(ItemStack cell) {
        long n = 0;
        // Counts are summed into a long; an empty cell gives 0.
        for (StackEntry e : contents(cell)) n += e.count();
        return n;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        List<StackEntry> contents = contents(stack);
        tooltip.accept(Component.translatable("tooltip.obvifen.cell_used", used(stack), capacity)
                .withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.translatable("tooltip.obvifen.cell_types", contents.size(), MAX_TYPES)
                .withStyle(ChatFormatting.GRAY));
        int shown = 0;
        for (StackEntry e : contents) {
            // The test uses shown before it is incremented, so entries one to five print and a
            // sixth entry prints "..." and stops the loop. A cell with exactly five entries shows
            // no ellipsis.
            if (shown++ >= 5) {
                tooltip.accept(Component.literal("...").withStyle(ChatFormatting.DARK_GRAY));
                break;
            }
            tooltip.accept(Component.literal(e.count() + " x ").append(e.key().create().getHoverName())
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
