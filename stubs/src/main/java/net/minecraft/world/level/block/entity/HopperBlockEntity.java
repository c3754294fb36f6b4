// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Only the hopper's item-moving helpers, which the mod uses to push items into containers. */
public final class HopperBlockEntity {
    /** The container block entity at the position, or null. */
    public static Container getContainerAt(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof Container container ? container : null;
    }

    /** Puts as much of the stack as fits into the container from the given side; returns what is left. */
    public static ItemStack addItem(Container source, Container destination, ItemStack stack, Direction side) {
        if (destination instanceof WorldlyContainer worldly && side != null) {
            for (int slot : worldly.getSlotsForFace(side)) {
                if (stack.isEmpty()) break;
                stack = tryMoveInItem(destination, stack, slot, side);
            }
        } else {
            for (int slot = 0; slot < destination.getContainerSize() && !stack.isEmpty(); slot++) {
                stack = tryMoveInItem(destination, stack, slot, side);
            }
        }
        return stack;
    }

    private static ItemStack tryMoveInItem(Container destination, ItemStack stack, int slot, Direction side) {
        if (!destination.canPlaceItem(slot, stack)) return stack;
        if (destination instanceof WorldlyContainer worldly && !worldly.canPlaceItemThroughFace(slot, stack, side)) {
            return stack;
        }
        ItemStack current = destination.getItem(slot);
        int limit = destination.getMaxStackSize(stack);
        if (current.isEmpty()) {
            int moved = Math.min(limit, stack.getCount());
            destination.setItem(slot, stack.split(moved));
            destination.setChanged();
        } else if (ItemStack.isSameItemSameComponents(current, stack)) {
            int moved = Math.min(stack.getCount(), Math.min(limit, current.getMaxStackSize()) - current.getCount());
            if (moved > 0) {
                stack.shrink(moved);
                current.grow(moved);
                destination.setChanged();
            }
        }
        return stack;
    }
}
