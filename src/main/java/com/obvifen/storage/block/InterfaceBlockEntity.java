/*
 * Keeps processing patterns in nine slots and pushes a pattern's ingredients into a neighbouring
 * container. Every fifth tick it pulls the items that open crafting jobs are waiting for out of
 * the containers around it. The pattern list is cached from the slots, and a slot change drops the
 * cache and tells the network. Both push and tick use the same neighbour list, which skips other
 * network nodes, so the interface only works with outside containers.
 */
package com.obvifen.storage.block;

import com.obvifen.storage.Pattern;
import com.obvifen.storage.craft.CraftingJob;
import com.obvifen.storage.item.EncodedPatternItem;
import com.obvifen.storage.menu.StorageDeviceMenu;
import com.obvifen.storage.net.ContainerStore;
import com.obvifen.storage.net.StorageNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Interface: holds encoded processing patterns. {@link #push} inserts a
 * pattern's ingredients into an adjacent container, and every few ticks it
 * collects the outputs awaited by the network's {@link CraftingJob}s from the
 * containers touching it.
 */
public class InterfaceBlockEntity extends InventoryNodeBlockEntity implements MenuProvider {
    public static final int SLOTS = 9;

    /**
     * Null means the cache is stale; patterns() rebuilds it from the slots that hold processing
     * patterns.
     */
    private List<Pattern> patterns;

    public InterfaceBlockEntity(BlockPos pos, BlockState state) {
        super(StorageDevice.INTERFACE, SLOTS, pos, state);
    }

    public List<Pattern> patterns() {
        if (patterns == null) {
            patterns = new ArrayList<>();
            for (ItemStack stack : items) {
                Pattern pattern = EncodedPatternItem.pattern(stack);
                if (pattern != null && pattern.processing()) {
                    patterns.add(pattern);
                }
            }
        }
        return patterns;
    }

    public boolean hasPattern(Pattern pattern) {
        return patterns().contains(pattern);
    }

    private List<Container> neighbours() {
        List<Container> list = new ArrayList<>();
        if (level == null) {
            return list;
        }
        for (Direction direction : Direction.values()) {
            Container container = HopperBlockEntity.getContainerAt(level,
                    worldPosition.relative(direction));
            // Skips storage nodes and container objects already listed, so one inventory found
            // from two sides is not used twice.
            if (container != null && !(container instanceof InventoryNodeBlockEntity) && !list.contains(container)) {
                list.add(container);
            }
        }
        return list;
    }

    /** Push one pattern's ingredients into an adjacent machine. */
    public boolean push(Pattern pattern) {
        Map<ItemStackTemplate, Long> need = pattern.ingredients();
        // Tries the neighbours in Direction order and uses the first one that accepts every
        // ingredient in full; nothing is inserted unless the simulated pass succeeds for all
        // ingredients.
        for (Container container : neighbours()) {
            ContainerStore target = new ContainerStore(container, Direction.UP);
            boolean fits = true;
            for (var entry : need.entrySet()) {
                // Simulated insert: a returned amount below the required count means this
                // container cannot take the whole ingredient, e.g. 3 accepted out of 4 needed
                // rejects the container.
                if (target.insert(entry.getKey(), entry.getValue(), true) < entry.getValue()) {
                    fits = false;
                    break;
                }
            }
            if (fits) {
                for (var entry : need.entrySet()) {
                    target.insert(entry.getKey(), entry.getValue(), false);
                }
                return true;
            }
        }
        return false;
    }

    /** Collect the outputs awaited by open jobs from adjacent machines. */
    @Override
    protected void tick(ServerLevel level, BlockPos pos, BlockState state) {
        // Runs only on game times divisible by 5, which is four times a second at 20 ticks per
        // second.
        if (level.getGameTime() % 5L != 0L) {
            return;
        }
        StorageNetwork net = network();
        if (!net.isOnline()) {
            return;
        }
        List<CraftingJob> jobs = net.jobs();
        if (jobs.isEmpty()) {
            return;
        }
        for (Container container : neighbours()) {
            ContainerStore source = new ContainerStore(container, Direction.DOWN);
            for (CraftingJob job : jobs) {
                // Iterates a copy of the awaited entries so that receive can change the job's
                // awaited map during the loop.
                for (var entry : new ArrayList<>(job.awaiting().entrySet())) {
                    // A dry-run extract finds how much of the awaited amount this container can
                    // give; the real extract then asks for only that much and credits the job with
                    // what it actually got.
                    long have = source.extract(entry.getKey(), entry.getValue(), true);
                    if (have <= 0L) {
                        continue;
                    }
                    long got = source.extract(entry.getKey(), have, false);
                    job.receive(entry.getKey(), got);
                }
            }
        }
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        Pattern pattern = EncodedPatternItem.pattern(stack);
        return pattern != null && pattern.processing();
    }

    @Override
    protected void onContentsChanged(int slot) {
        // Dropping the cache before notifying lets the network see the new pattern set.
        patterns = null;
        network().patternsChanged();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new StorageDeviceMenu(device, id, inventory, this);
    }
}
