// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(i));
        }
    }

    /** Drops the whole stack as one item entity near the given corner, as the block's contents fall out. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.isEmpty()) return;
        ItemEntity entity = new ItemEntity(level, x + 0.5, y + 0.5, z + 0.5, stack.copy());
        entity.setDefaultPickUpDelay();
        level.addFreshEntity(entity);
        stack.setCount(0);
    }
}
