// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ResultContainer implements Container {
    private ItemStack item = ItemStack.EMPTY;

    public int getContainerSize() {
        return 1;
    }

    public boolean isEmpty() {
        return item.isEmpty();
    }

    /**
     * Other slot numbers read empty here, and the remove and set methods ignore them; Minecraft's
     * ResultContainer uses its one slot for any index.
     */
    public ItemStack getItem(int slot) {
        return slot == 0 ? item : ItemStack.EMPTY;
    }

    public ItemStack removeItem(int slot, int amount) {
        return removeItemNoUpdate(slot);
    }

    public ItemStack removeItemNoUpdate(int slot) {
        if (slot != 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = item;
        item = ItemStack.EMPTY;
        return taken;
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot == 0) {
            item = stack;
        }
    }

    public void setChanged() {
    }

    public boolean stillValid(Player player) {
        return true;
    }

    public void clearContent() {
        item = ItemStack.EMPTY;
    }
}
