/*
 * Gives a storage network node a fixed list of item slots, exposed as a vanilla Container, saved
 * and loaded with the block entity and dropped into the world when it is removed. A subclass picks
 * the slot count in its constructor, marks filter-only slots through isGhostSlot, and learns of
 * server-side slot changes through onContentsChanged. setItem and any removeItem that takes
 * something go through the private changed helper. removeItemNoUpdate and clearContent edit the
 * list without marking the entity changed or calling that hook.
 */
package com.obvifen.storage.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A network node with its own slots. The stacks in {@link #items} are live:
 * cell stores work on them in place. Ghost slots only hold a filter copy.
 */
public abstract class InventoryNodeBlockEntity extends StorageNodeBlockEntity implements Container {
    protected final NonNullList<ItemStack> items;

    protected InventoryNodeBlockEntity(StorageDevice device, int size, BlockPos pos, BlockState state) {
        super(device, pos, state);
        // The size is fixed here and the list is never resized, so every slot index from 0 to size
        // - 1 stays valid; all slots start as the shared empty stack.
        this.items = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    /** Called on the server after setItem or removeItem changed a slot. */
    protected void onContentsChanged(int slot) {
    }

    /** Ghost slots are not dropped and hoppers cannot reach them. */
    public boolean isGhostSlot(int slot) {
        return false;
    }

    /**
     * setChanged runs on both sides so the chunk is saved, but the subclass hook runs only in a
     * ServerLevel, so client copies never react to slot edits.
     */
    private void changed(int slot) {
        setChanged();
        if (level instanceof ServerLevel) {
            onContentsChanged(slot);
        }
    }

    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level != null) {
            // Ghost slots are skipped because they hold only a filter copy and dropping them would
            // create items; empty slots are skipped as nothing is there to drop.
            for (int i = 0; i < items.size(); i++) {
                if (!isGhostSlot(i) && !items.get(i).isEmpty()) {
                    Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), items.get(i));
                }
            }
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Cleared first so slots absent from the saved data end up empty.
        items.clear();
        ContainerHelper.loadAllItems(input, items);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
    }

    // ---- Container ----

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // ContainerHelper returns an empty stack when the slot is empty or amount is zero, and
        // then no change is reported.
        ItemStack taken = ContainerHelper.removeItem(items, slot, amount);
        if (!taken.isEmpty()) {
            changed(slot);
        }
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Takes the whole stack out with no setChanged and no hook call.
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        // The stack is trimmed after it is stored, and since the slot holds this same object, the
        // stored stack is the one trimmed.
        stack.limitSize(getMaxStackSize(stack));
        changed(slot);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Refusing ghost slots here and in canTakeItem keeps hoppers and other automation from
        // placing into or pulling from them.
        return !isGhostSlot(slot);
    }

    @Override
    public boolean canTakeItem(Container target, int slot, ItemStack stack) {
        return !isGhostSlot(slot);
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        items.clear();
    }
}
