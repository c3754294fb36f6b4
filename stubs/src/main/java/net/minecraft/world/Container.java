// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface Container {
    int DEFAULT_DISTANCE_BUFFER = 4;

    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    ItemStack removeItem(int slot, int amount);

    ItemStack removeItemNoUpdate(int slot);

    void setItem(int slot, ItemStack stack);

    default int getMaxStackSize() {
        return 99;
    }

    default int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    void setChanged();

    boolean stillValid(Player player);

    default boolean canPlaceItem(int slot, ItemStack stack) {
        return true;
    }

    default boolean canTakeItem(Container target, int slot, ItemStack stack) {
        return true;
    }

    void clearContent();

    /** True while the block entity is still in its level and the player is within reach of it. */
    static boolean stillValidBlockEntity(BlockEntity blockEntity, Player player) {
        if (blockEntity.getLevel() == null || blockEntity.isRemoved()) return false;
        BlockPos pos = blockEntity.getBlockPos();
        if (blockEntity.getLevel().getBlockEntity(pos) != blockEntity) return false;
        // A fixed 8.5 reach (4.5 plus buffer) from the player's position to the block centre;
        // Minecraft measures from the eyes to the block box with the range attribute.
        double reach = 4.5 + DEFAULT_DISTANCE_BUFFER;
        double dx = player.getX() - (pos.getX() + 0.5);
        double dy = player.getY() - (pos.getY() + 0.5);
        double dz = player.getZ() - (pos.getZ() + 0.5);
        return dx * dx + dy * dy + dz * dz <= reach * reach;
    }
}
