/*
 * Every 10 game ticks, while the network is online, moves up to 16 items of one type between the
 * network and the container the bus faces. The nine filter slots are ghost slots. With no filters
 * the import bus accepts any item, but the export bus needs at least one filter to move anything.
 * views() picks which side views of the target to try, and the first view that moves something
 * ends the tick. Each transfer is simulated first and then carried out, and any amount the
 * receiver refuses goes back to the source.
 */
package com.obvifen.storage.block;

import com.obvifen.storage.StackEntry;
import com.obvifen.storage.menu.StorageDeviceMenu;
import com.obvifen.storage.net.ContainerStore;
import com.obvifen.storage.net.StorageNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Import/export bus: shuttles items between an adjacent inventory and the
 * network. The filter slots are ghost slots.
 */
public class BusBlockEntity extends InventoryNodeBlockEntity implements MenuProvider {
    public static final int FILTERS = 9;
    /**
     * Maximum number of items moved per transfer.
     */
    private static final int BATCH = 16;

    /**
     * Kept between ticks; always taken modulo the current filter count, so a shrinking filter list
     * still yields a valid index.
     */
    private int next; // round-robin cursor for export filters

    public BusBlockEntity(StorageDevice device, BlockPos pos, BlockState state) {
        super(device, FILTERS, pos, state);
    }

    public static BusBlockEntity importBus(BlockPos pos, BlockState state) {
        return new BusBlockEntity(StorageDevice.IMPORT_BUS, pos, state);
    }

    public static BusBlockEntity exportBus(BlockPos pos, BlockState state) {
        return new BusBlockEntity(StorageDevice.EXPORT_BUS, pos, state);
    }

    @Override
    public boolean isGhostSlot(int slot) {
        // All nine slots are filters, never real storage.
        return true;
    }

    /**
     * Rebuilt on every transfer tick in slot order; duplicate filters stay in the list.
     */
    private List<ItemStackTemplate> filters() {
        List<ItemStackTemplate> list = new ArrayList<>();
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) list.add(StackEntry.key(stack));
        }
        return list;
    }

    /**
     * Stores to try: for sided containers the bottom when importing, otherwise
     * the facing side plus the top; plain containers use the facing side.
     */
    private static List<ContainerStore> views(Container target, Direction side, boolean importing) {
        List<ContainerStore> list = new ArrayList<>();
        if (target instanceof WorldlyContainer) {
            if (importing) {
                list.add(new ContainerStore(target, Direction.DOWN)); // output slots
            } else {
                list.add(new ContainerStore(target, side));
                // Skips the top view when the facing side is already UP, so the same view is not
                // tried twice.
                if (side != Direction.UP) list.add(new ContainerStore(target, Direction.UP));
            }
        } else {
            list.add(new ContainerStore(target, side));
        }
        return list;
    }

    @Override
    protected void tick(ServerLevel level, BlockPos pos, BlockState state) {
        // Acts only on game times divisible by 10.
        if (level.getGameTime() % 10 != 0) return;
        StorageNetwork net = network();
        if (!net.isOnline()) return;
        Direction facing = state.getValue(StorageDeviceBlock.FACING);
        Container target = HopperBlockEntity.getContainerAt(level, pos.relative(facing));
        // Stops if there is no container, or if the container is itself a network inventory node.
        if (target == null || target instanceof InventoryNodeBlockEntity) return;

        boolean importing = device == StorageDevice.IMPORT_BUS;
        List<ItemStackTemplate> filters = filters();
        // facing.getOpposite() is the target's face that touches the bus.
        for (ContainerStore store : views(target, facing.getOpposite(), importing)) {
            boolean moved = importing ? importFrom(net, store, filters) : exportTo(net, store, filters);
            if (moved) return;
        }
    }

    private static boolean importFrom(StorageNetwork net, ContainerStore store, List<ItemStackTemplate> filters) {
        for (ItemStackTemplate key : new ArrayList<>(store.snapshot().keySet())) {
            if (!filters.isEmpty() && !filters.contains(key)) continue;
            // Moves as much as both ends allow: if the store holds 40 of an item and the network
            // accepts 10, then can is 10, capped at BATCH.
            long can = Math.min(store.extract(key, BATCH, true), net.insert(key, BATCH, true));
            if (can <= 0) continue;
            long got = store.extract(key, can, false);
            long put = net.insert(key, got, false);
            // Returns anything the network refused to the store.
            if (put < got) store.insert(key, got - put, false);
            return true;
        }
        return false;
    }

    private boolean exportTo(StorageNetwork net, ContainerStore store, List<ItemStackTemplate> filters) {
        for (int i = 0; i < filters.size(); i++) {
            // Starts at the cursor and wraps around: with 3 filters and next 1, it tries index 1,
            // then 2, then 0.
            ItemStackTemplate key = filters.get((next + i) % filters.size());
            long can = Math.min(net.extract(key, BATCH, true), store.insert(key, BATCH, true));
            if (can <= 0) continue;
            long got = net.extract(key, can, false);
            long put = store.insert(key, got, false);
            // Returns anything the container refused to the network.
            if (put < got) net.insert(key, got - put, false);
            // Moves the cursor just past the filter that moved: with next 1 and success at i 1,
            // next becomes (1 + 1 + 1) % 3 = 0.
            next = (next + i + 1) % filters.size();
            return true;
        }
        return false;
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new StorageDeviceMenu(device, id, inventory, this);
    }
}
