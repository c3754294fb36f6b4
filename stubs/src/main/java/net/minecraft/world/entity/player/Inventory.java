// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** Slots 0-8 hotbar, 9-35 main, 36-39 feet/legs/chest/head, 40 offhand. */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    private static final int SIZE = 41;
    public final Player player;
    private final ItemStack[] items = new ItemStack[SIZE];
    private int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    int slotOf(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> selected;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
            case OFFHAND -> 40;
        };
    }

    /** Each carried item's inventoryTick: worn and offhand items with their slot, the selected one as MAINHAND. */
    public void tick(ServerLevel level) {
        for (int i = 0; i < SIZE; i++) {
            ItemStack stack = items[i];
            if (stack.isEmpty()) continue;
            EquipmentSlot slot = null;
            for (EquipmentSlot candidate : EquipmentSlot.values()) {
                if (slotOf(candidate) == i) slot = candidate;
            }
            stack.getItem().inventoryTick(stack, level, player, slot);
        }
    }

    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        int before = stack.getCount();
        // Merges in slot order only; the game first tries the selected slot and then the offhand.
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack existing = items[i];
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
                int moved = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                if (moved > 0) {
                    existing.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                items[i] = stack.copyWithCount(moved);
                stack.shrink(moved);
            }
        }
        return stack.getCount() < before;
    }

    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty()) {
            player.drop(stack.copy(), false);
            stack.setCount(0);
        }
    }

    public int getContainerSize() {
        return SIZE;
    }

    public boolean isEmpty() {
        for (ItemStack item : items) {
            if (!item.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < SIZE ? items[slot] : ItemStack.EMPTY;
    }

    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = stack.copyWithCount(Math.min(amount, stack.getCount()));
        stack.shrink(taken.getCount());
        if (stack.isEmpty()) {
            items[slot] = ItemStack.EMPTY;
        }
        return taken;
    }

    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        if (slot >= 0 && slot < SIZE) {
            items[slot] = ItemStack.EMPTY;
        }
        return stack;
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < SIZE) {
            items[slot] = stack;
        }
    }

    /**
     * Empty here; the game's inventory bumps its change counter.
     */
    public void setChanged() {
    }

    public boolean stillValid(Player player) {
        // Ignores the argument; the game also requires that player to be near the owner.
        return !this.player.isRemoved();
    }

    public void clearContent() {
        Arrays.fill(items, ItemStack.EMPTY);
    }
}
