/*
 * Builds the container menu shared by storage devices: the device slots in a grid, the player
 * inventory after them, and one synced data value read as priority. What a device slot accepts
 * depends on the device: cells for drives, non-processing patterns for assemblers, processing
 * patterns for interfaces, and anything for the rest. For the three bus devices the slots are
 * filters, and clicks and shift-clicks copy one item in or clear it without moving real items.
 * Menu buttons 0 to 3 change a storage bus's priority.
 */
package com.obvifen.storage.menu;

import com.obvifen.storage.StorageContent;
import com.obvifen.storage.block.DriveBlockEntity;
import com.obvifen.storage.block.StorageBusBlockEntity;
import com.obvifen.storage.block.StorageDevice;
import com.obvifen.storage.item.EncodedPatternItem;
import com.obvifen.storage.item.StorageCellItem;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The GUI for storage devices: drives take cells, assemblers and interfaces
 * take patterns, and buses use one-item ghost slots as filters.
 */
public class StorageDeviceMenu extends AbstractContainerMenu {

    public static final int HEIGHT = 166;

    private final StorageDevice device;
    private final Container container;
    private final int size;
    private final ContainerData data;

    public StorageDeviceMenu(StorageDevice device, int containerId, Inventory inventory) {
        // Creates an empty container sized for the device, plus one data value.
        this(device, containerId, inventory, new SimpleContainer(sizeOf(device)), new SimpleContainerData(1));
    }

    public StorageDeviceMenu(StorageDevice device, int containerId, Inventory inventory, Container container) {
        this(device, containerId, inventory, container, new SimpleContainerData(1));
    }

    public StorageDeviceMenu(StorageDevice device, int containerId, Inventory inventory, Container container, ContainerData data) {
        super(StorageContent.deviceMenu(device), containerId);
        this.device = device;
        this.container = container;

        // Container slots 0 to size-1 become menu slots 0 to size-1, and the player inventory
        // follows from index size; clicked and quickMoveStack rely on that split.
        this.size = sizeOf(device);
        for (int i = 0; i < size; i++) {
            int x, y;
            if (device == StorageDevice.DRIVE) {
                // Drive grid, five per row: slot 7 sits in column 2, row 1, at x=80, y=44.
                x = 44 + (i % 5) * 18; y = 26 + (i / 5) * 18; // 5x2
            } else {
                // Three per row: slot 4 sits in column 1, row 1, at x=80, y=35.
                x = 62 + (i % 3) * 18; y = 17 + (i / 3) * 18; // 3x3 centered in the panel
            }
            addSlot(new Slot(container, i, x, y) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return accepts(stack);
                }

                @Override
                public int getMaxStackSize() {
                    // Ghost slot devices hold one item per filter slot, whatever the item stacks to.
                    return isGhost() ? 1 : super.getMaxStackSize();
                }
            });
        }

        addStandardInventorySlots(inventory, 8, 84);

        this.data = data;
        // Index 0 of this data holder is what priority() returns on either side.
        addDataSlots(data);
    }

    public static int sizeOf(StorageDevice device) {
        // Drives use DriveBlockEntity.SLOTS; every other device uses 9.
        return device == StorageDevice.DRIVE ? DriveBlockEntity.SLOTS : 9;
    }

    public StorageDevice device() {
        return device;
    }

    private boolean isGhost() {
        return device == StorageDevice.IMPORT_BUS
                || device == StorageDevice.EXPORT_BUS
                || device == StorageDevice.STORAGE_BUS;
    }

    private boolean accepts(ItemStack stack) {
        return switch (device) {
            case DRIVE -> stack.getItem() instanceof StorageCellItem;
            // The null check comes first, so processing() is called only on a present pattern.
            case ASSEMBLER -> EncodedPatternItem.pattern(stack) != null && !EncodedPatternItem.pattern(stack).processing();
            case INTERFACE -> EncodedPatternItem.pattern(stack) != null && EncodedPatternItem.pattern(stack).processing();
            // Bus devices, and any device not listed, accept any item.
            default -> true;
        };
    }

    /**
     * Ghost slots set a one-item filter from the cursor instead of moving
     * items; clicking with an empty cursor clears the slot.
     */
    @Override
    public void clicked(int slotIndex, int button, ContainerInput containerInput, Player player) {
        // Only clicks inside the device slots are intercepted; player inventory slots and negative
        // indices go to normal handling.
        if (isGhost() && slotIndex >= 0 && slotIndex < size) {
            ItemStack carried = getCarried();
            // The filter gets a one-item copy, and the carried stack itself is left unchanged.
            container.setItem(slotIndex, carried.isEmpty() ? ItemStack.EMPTY : carried.copyWithCount(1));
            return;
        }
        super.clicked(slotIndex, button, containerInput, player);
    }

    public int priority() {
        return data.get(0);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Works only when the container is a StorageBusBlockEntity and the id is 0 to 3. The id
        // indexes the deltas, so id 2 adds +1; any other case returns false.
        if (container instanceof StorageBusBlockEntity bus && id >= 0 && id < 4) {
            bus.changePriority(new int[] {-10, -1, 1, 10}[id]);
            return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();

        if (isGhost()) {
            // From the player inventory, a copy goes into the first empty filter slot, or nowhere
            // if all are full. From a filter slot, that filter is cleared. Returning EMPTY either
            // way ends the shift-click.
            if (index >= size) {
                // Put a copy into the first empty filter slot.
                for (int i = 0; i < size; i++) {
                    if (container.getItem(i).isEmpty()) {
                        container.setItem(i, stack.copyWithCount(1));
                        break;
                    }
                }
            } else {
                container.setItem(index, ItemStack.EMPTY);
            }
            return ItemStack.EMPTY;
        }

        // The copy is taken before moveItemStackTo changes the stack, so the caller gets what the
        // slot held.
        ItemStack original = stack.copy();
        if (index < size) {
            // Device to player inventory, filled from the last slot backwards.
            if (!moveItemStackTo(stack, size, this.slots.size(), true)) return ItemStack.EMPTY;
        } else if (!accepts(stack) || !moveItemStackTo(stack, 0, size, false)) {
            return ItemStack.EMPTY;
        }

        // A fully moved stack clears the source slot; a partly moved one is only marked changed.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }
}
