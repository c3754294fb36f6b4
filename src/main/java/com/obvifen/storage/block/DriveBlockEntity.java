/*
 * Exposes the storage cells in a ten-slot drive as item stores for the network. The stores are
 * built lazily from the slots and thrown away whenever a slot changes, after which the network is
 * asked to rebuild its store list. The drive's power draw grows with the number of occupied slots.
 */
package com.obvifen.storage.block;

import com.obvifen.storage.item.StorageCellItem;
import com.obvifen.storage.menu.StorageDeviceMenu;
import com.obvifen.storage.net.CellStore;
import com.obvifen.storage.net.ItemStore;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A drive with ten cell slots. Item storage is the union of its cell stores;
 * placing or removing a cell rebuilds the network's store list.
 */
public class DriveBlockEntity extends InventoryNodeBlockEntity implements MenuProvider {
    public static final int SLOTS = 10;

    /**
     * Lazily built cache; null means stale, and the next stores() call rebuilds it.
     */
    private List<ItemStore> stores;

    public DriveBlockEntity(BlockPos pos, BlockState state) {
        super(StorageDevice.DRIVE, SLOTS, pos, state);
    }

    public List<ItemStore> stores() {
        if (stores == null) {
            stores = new ArrayList<>();
            for (ItemStack stack : items) {
                if (stack.getItem() instanceof StorageCellItem) {
                    // The setChanged callback lets the cell store mark the drive dirty when it
                    // writes into the cell stack.
                    stores.add(new CellStore(stack, this::setChanged));
                }
            }
        }
        return stores;
    }

    @Override
    public double idlePower() {
        int cells = 0;
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                cells++;
            }
        }
        // Base device power plus half a unit per occupied slot, e.g. 1.0 + 0.5 × 4 = 3.0 with four
        // cells.
        return super.idlePower() + 0.5D * cells;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return stack.getItem() instanceof StorageCellItem;
    }

    @Override
    protected void onContentsChanged(int slot) {
        // Clearing the cache before rebuildStores lets the network read stores built from the new
        // slot contents.
        stores = null;
        network().rebuildStores();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new StorageDeviceMenu(device, id, inventory, this);
    }
}
