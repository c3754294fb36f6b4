/*
 * Holds the 23 slots used by all three terminal kinds, plus a processing flag for pattern encoding
 * that the terminal menu sees through one data field. Slots 0 to 8 form the crafting grid and 9 to
 * 17 the pattern grid. Slot 18 takes blanks, slot 19 holds the encoded pattern, and slots 20 to 22
 * are outputs.
 */
package com.obvifen.storage.block;

import com.obvifen.storage.menu.TerminalHost;
import com.obvifen.storage.menu.TerminalMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A terminal: a 3x3 crafting grid, a 3x3 ghost pattern grid, a blank and an
 * encoded pattern slot, and ghost output slots.
 */
public class TerminalBlockEntity extends InventoryNodeBlockEntity implements MenuProvider, TerminalHost {
    public static final int CRAFT_GRID = 0;
    public static final int PATTERN_GRID = 9;
    public static final int BLANK_SLOT = PATTERN_GRID + 9; // 18
    public static final int ENCODED_SLOT = BLANK_SLOT + 1; // 19
    public static final int OUTPUT_SLOTS = ENCODED_SLOT + 1; // 20

    /**
     * Saved as Processing with a default of false, and exchanged with the menu as 1 or 0.
     */
    private boolean processing; // pattern terminal mode

    /** Field 0: processing mode flag on the pattern terminal. */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return processing ? 1 : 0;
        }

        @Override
        public void set(int index, int value) {
            // Any nonzero value turns processing on.
            processing = value != 0;
        }

        @Override
        public int getCount() {
            return 1;
        }
    };

    public void toggleProcessing() {
        processing = !processing;
        // Marks the block entity dirty so that the toggled mode is saved.
        setChanged();
    }

    public boolean isProcessing() {
        return processing;
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        processing = input.getBooleanOr("Processing", false);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putBoolean("Processing", processing);
    }

    public TerminalBlockEntity(StorageDevice device, BlockPos pos, BlockState state) {
        // 23 slots: the 20 slots before OUTPUT_SLOTS plus three output slots, 20 to 22.
        super(device, 23, pos, state);
    }

    public static TerminalBlockEntity terminal(BlockPos pos, BlockState state) {
        // The three factories differ only in the device they pass on.
        return new TerminalBlockEntity(StorageDevice.TERMINAL, pos, state);
    }

    public static TerminalBlockEntity crafting(BlockPos pos, BlockState state) {
        return new TerminalBlockEntity(StorageDevice.CRAFTING_TERMINAL, pos, state);
    }

    public static TerminalBlockEntity pattern(BlockPos pos, BlockState state) {
        return new TerminalBlockEntity(StorageDevice.PATTERN_TERMINAL, pos, state);
    }

    @Override
    public boolean isGhostSlot(int slot) {
        // && binds before ||, so the ghost slots are 9 to 17 and 20 onward; e.g. slot 18 (blank)
        // and slot 19 (encoded) hold real items.
        return slot >= PATTERN_GRID && slot < BLANK_SLOT || slot >= OUTPUT_SLOTS;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // The encoded slot is take-only.
        return slot != ENCODED_SLOT;
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new TerminalMenu(device, id, inventory, this, data);
    }
}
