/*
 * Counts, adds and removes items that match a template by item and components, ignoring count,
 * either in any Container or in the player's 36 main inventory slots. Every method shares the
 * private matches check, which treats an empty stack on either side as no match, so an empty
 * template counts zero and moves nothing. The mutators change stacks in place and call setChanged
 * only when something actually moved. The removals take what they can without checking the total
 * first, so count first when the whole amount must be present.
 */
package com.obvifen.util;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Counting and moving items that match a template: same item and same components, any count.
 * The player's inventory helpers work on the 36 main slots only (no armor, no offhand).
 */
public final class ItemStacks {

    private ItemStacks() {}

    public static int count(Container container, ItemStack template) {
        int total = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack s = container.getItem(i);
            if (matches(s, template)) total += s.getCount();
        }
        return total;
    }

    public static int countInInventory(Inventory inventory, ItemStack template) {
        int total = 0;
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack s = inventory.getItem(i);
            if (matches(s, template)) total += s.getCount();
        }
        return total;
    }

    /** True when partial matching stacks plus empty main slots can take the amount. */
    public static boolean hasRoom(Inventory inventory, ItemStack template, int amount) {
        int max = template.getMaxStackSize();
        int room = 0;
        // The loop stops as soon as enough room is found; for 20 items of a 64-stack kind, the
        // first empty slot adds 64 and the scan ends. A full matching stack adds 0.
        for (int i = 0; i < Inventory.INVENTORY_SIZE && room < amount; i++) {
            ItemStack s = inventory.getItem(i);
            if (s.isEmpty()) {
                room += max;
            } else if (matches(s, template)) {
                room += Math.max(0, max - s.getCount());
            }
        }
        return room >= amount;
    }

    public static void removeFromInventory(Inventory inventory, ItemStack template, int amount) {
        int left = amount;
        // Slots are drained front to back; with 3 and 4 matching items and amount 10, both stacks
        // empty out and 3 stay unremoved with no error.
        for (int i = 0; i < Inventory.INVENTORY_SIZE && left > 0; i++) {
            ItemStack s = inventory.getItem(i);
            if (!matches(s, template)) continue;
            int take = Math.min(s.getCount(), left);
            s.shrink(take);
            left -= take;
        }
        if (left < amount) inventory.setChanged();
    }

    /**
     * Fills matching stacks first, then empty slots. Returns what did not fit, e.g. 16 with room
     * for 10 gives 6.
     */
    public static int addToContainer(Container container, ItemStack template, int amount) {
        // The per-slot limit is the smaller of the item's and the container's, so a container with
        // a lower cap is never overfilled.
        int max = Math.min(template.getMaxStackSize(), container.getMaxStackSize());
        int left = amount;
        // Pass 0 tops up matching stacks and pass 1 uses empty slots, so items merge before new
        // slots are opened; 16 items with one stack of 60 (max 64) and an empty slot put 4 on the
        // stack, then 12 in the empty slot.
        for (int pass = 0; pass < 2 && left > 0; pass++) {
            for (int i = 0; i < container.getContainerSize() && left > 0; i++) {
                ItemStack s = container.getItem(i);
                boolean match = pass == 0 ? matches(s, template) : s.isEmpty();
                if (!match) continue;
                int put = Math.min(max - s.getCount(), left);
                // Full stacks give put 0 or less and are skipped.
                if (put <= 0) continue;
                if (s.isEmpty()) {
                    // A copy goes into the empty slot so the caller's template is never stored or
                    // changed.
                    container.setItem(i, template.copyWithCount(put));
                } else {
                    s.grow(put);
                }
                left -= put;
            }
        }
        if (left < amount) container.setChanged();
        return left;
    }

    public static void removeFromContainer(Container container, ItemStack template, int amount) {
        int left = amount;
        for (int i = 0; i < container.getContainerSize() && left > 0; i++) {
            ItemStack s = container.getItem(i);
            if (!matches(s, template)) continue;
            int take = Math.min(s.getCount(), left);
            s.shrink(take);
            left -= take;
        }
        if (left < amount) container.setChanged();
    }

    private static boolean matches(ItemStack stack, ItemStack template) {
        return !stack.isEmpty() && !template.isEmpty() && ItemStack.isSameItemSameComponents(stack, template);
    }
}
