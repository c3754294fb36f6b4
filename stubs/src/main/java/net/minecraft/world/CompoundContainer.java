// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls. A double chest's two
// halves seen as one container, the first half's slots first; the stand-in's chests are single, so
// nothing here makes one.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class CompoundContainer implements Container {
    private final Container first;
    private final Container second;

    public CompoundContainer(Container first, Container second) {
        this.first = first;
        this.second = second;
    }

    /** Whether the container is one of the two halves. */
    public boolean contains(Container container) {
        return first == container || second == container;
    }

    private Container half(int slot) {
        return slot < first.getContainerSize() ? first : second;
    }

    private int index(int slot) {
        return slot < first.getContainerSize() ? slot : slot - first.getContainerSize();
    }

    @Override
    public int getContainerSize() {
        return first.getContainerSize() + second.getContainerSize();
    }

    @Override
    public boolean isEmpty() {
        return first.isEmpty() && second.isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        return half(slot).getItem(index(slot));
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        return half(slot).removeItem(index(slot), amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return half(slot).removeItemNoUpdate(index(slot));
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        half(slot).setItem(index(slot), stack);
    }

    @Override
    public void setChanged() {
        first.setChanged();
        second.setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return first.stillValid(player) && second.stillValid(player);
    }

    @Override
    public void clearContent() {
        first.clearContent();
        second.clearContent();
    }
}
