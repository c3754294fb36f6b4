/*
 * Connects the network to one outside container in front of the block. It wraps that container in
 * a store that carries the bus's slot filter and a priority clamped to -999 through 999. The store
 * is kept across calls while the faced container stays the same, which needs a special check for
 * double chests, and is replaced otherwise. Once a second the tick looks for a swapped container,
 * which triggers a network rebuild, or for contents changed from outside, which are passed to the
 * network as a fresh scan. Filter slot edits and priority changes also rebuild the network's
 * stores.
 */
package com.obvifen.storage.block;

import com.obvifen.storage.StackEntry;
import com.obvifen.storage.menu.StorageDeviceMenu;
import com.obvifen.storage.net.ContainerStore;
import com.obvifen.storage.net.ItemStore;
import com.obvifen.storage.net.StorageNetwork;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Storage bus: a network adapter to a container on its {@link
 * StorageDeviceBlock#FACING facing} side. Has ghost filter slots and a
 * signed priority.
 */
public class StorageBusBlockEntity extends InventoryNodeBlockEntity implements MenuProvider {
    public static final int FILTERS = 9;

    private ContainerStore store;
    /**
     * Saved as Priority and shared with the menu through data.
     */
    private int priority;

    /** Field 0 is the priority. */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return priority;
        }

        @Override
        public void set(int index, int value) {
            priority = value;
        }

        @Override
        public int getCount() {
            return 1;
        }
    };

    public StorageBusBlockEntity(BlockPos pos, BlockState state) {
        super(StorageDevice.STORAGE_BUS, FILTERS, pos, state);
    }

    @Override
    public boolean isGhostSlot(int slot) {
        // Every slot is a filter slot.
        return true;
    }

    public int priority() {
        return priority;
    }

    public void changePriority(int delta) {
        // Clamped to -999..999, e.g. 995 plus 10 gives 999.
        priority = Math.max(-999, Math.min(999, priority + delta));
        setChanged();
        // network() casts the level to ServerLevel, so the rebuild runs only on a server level.
        if (level instanceof ServerLevel) {
            network().rebuildStores();
        }
    }

    /** The keys of the non-empty filter slots. */
    private Set<ItemStackTemplate> filter() {
        Set<ItemStackTemplate> set = new HashSet<>();
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                // Stacks are reduced to keys in a set, so equal keys from several filter slots
                // give one entry.
                set.add(StackEntry.key(stack));
            }
        }
        return set;
    }

    private Container findTarget() {
        if (level == null) {
            return null;
        }
        Direction facing = getBlockState().getValue(StorageDeviceBlock.FACING);
        Container container = HopperBlockEntity.getContainerAt(level, worldPosition.relative(facing));
        return container instanceof InventoryNodeBlockEntity ? null : container; // never chain nodes
    }

    /**
     * A double chest is looked up as a new combined container each time. Two of them are the same
     * while both hold the faced chest and each block entity around it is a half of both or of
     * neither.
     */
    private boolean sameContainer(Container target, Container current) {
        if (target == current) {
            return true;
        }
        // Outside the double-chest case only the very same object counts as the same container;
        // without a level the result is false.
        if (!(target instanceof CompoundContainer t) || !(current instanceof CompoundContainer c) || level == null) {
            return false;
        }
        BlockPos faced = worldPosition.relative(getBlockState().getValue(StorageDeviceBlock.FACING));
        // The current combined container must still include the chest block directly in front.
        if (!(level.getBlockEntity(faced) instanceof Container chest) || !c.contains(chest)) {
            return false;
        }
        for (Direction d : Direction.values()) {
            // A neighbour of the faced chest that belongs to one combined container but not the
            // other means the pairing changed, e.g. the faced chest now joins a different second
            // half.
            if (level.getBlockEntity(faced.relative(d)) instanceof Container half && t.contains(half) != c.contains(half)) {
                return false;
            }
        }
        return true;
    }

    /** The external store, kept alive while it talks to the current container. */
    public ItemStore store() {
        Container target = findTarget();
        if (target == null) {
            store = null;
        } else if (store == null || !sameContainer(target, store.container())) {
            // The side passed is the face of the target that touches the bus.
            store = new ContainerStore(target,
                    getBlockState().getValue(StorageDeviceBlock.FACING).getOpposite());
        }
        if (store != null) {
            // Filter and priority are applied again on every call, so slot and priority changes
            // reach an existing store.
            store.configure(filter(), priority);
        }
        return store;
    }

    /** Every second: notice container swaps and external changes to the container. */
    @Override
    protected void tick(ServerLevel level, BlockPos pos, BlockState state) {
        // Runs on game times 13, 33, 53 and so on: once every 20 ticks, offset by 7.
        if ((level.getGameTime() + 7L) % 20L != 0L) {
            return;
        }
        StorageNetwork net = network();
        Container target = findTarget();
        Container current = store == null ? null : store.container();
        // A container that appeared, vanished or was swapped, including null against non-null,
        // makes the network rebuild its stores and ends this tick.
        if (!sameContainer(target, current)) {
            net.rebuildStores();
            return;
        }
        if (store != null) {
            Map<ItemStackTemplate, Long> fresh = store.scan();
            // A scan is passed on only when it differs from the store's snapshot, so the network
            // learns of changes made outside it.
            if (!fresh.equals(store.snapshot())) {
                net.applyExternalChange(store, fresh);
            }
        }
    }

    @Override
    protected void onContentsChanged(int slot) {
        network().rebuildStores();
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        priority = input.getIntOr("Priority", 0);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("Priority", priority);
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new StorageDeviceMenu(device, id, inventory, this, data);
    }
}
