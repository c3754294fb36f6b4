/*
 * Exposes the slots of a container that are reachable from one side as an ItemStore. Counts come
 * from a snapshot map filled by scan() at construction. Insert and extract change the real slots
 * and then patch the snapshot by the amount moved, so the snapshot matches the container only
 * while nothing else edits it. When something else does, a caller reads a fresh map with scan()
 * and installs it through setSnapshot; StorageNetwork.applyExternalChange does this and diffs the
 * two maps into the network totals. The filter and priority set by configure decide whether the
 * network offers this store an item and in which order.
 */
package com.obvifen.storage.net;

import com.obvifen.storage.StackEntry;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.ObjLongConsumer;

import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

/**
 * Anbindung eines normalen Inventars über eine Seite.
 * Der eigene {@link #snapshot Cache} hält die Zählung schnell; externe
 * Änderungen am Inventar werden über {@link #scan()} neu eingelesen.
 */
public class ContainerStore implements ItemStore {
    private final Container container;
    private final Direction side;
    /**
     * Not final because it is replaced wholesale by setSnapshot.
     */
    private Map<ItemStackTemplate, Long> snapshot = new HashMap<>();
    /**
     * An empty filter means every item is accepted.
     */
    private Set<ItemStackTemplate> filter = Set.of();
    private int priority;

    public ContainerStore(Container container, Direction side) {
        this.container = container;
        this.side = side;
        this.snapshot = scan();
    }

    public void configure(Set<ItemStackTemplate> filter, int priority) {
        this.filter = filter;
        this.priority = priority;
    }

    @Override
    public int priority() {
        return priority;
    }

    @Override
    public boolean accepts(ItemStackTemplate key) {
        return filter.isEmpty() || filter.contains(key);
    }

    public Container container() {
        return container;
    }

    public Map<ItemStackTemplate, Long> scan() {
        Map<ItemStackTemplate, Long> map = new HashMap<>();
        // Only accessible slots are counted, and stacks of the same template are summed: slots
        // holding 64 and 10 give 74.
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (!canAccess(i)) {
                continue;
            }
            ItemStack s = container.getItem(i);
            if (!s.isEmpty()) {
                map.merge(StackEntry.key(s), (long) s.getCount(), Long::sum);
            }
        }
        return map;
    }

    public Map<ItemStackTemplate, Long> snapshot() {
        return snapshot;
    }

    public void setSnapshot(Map<ItemStackTemplate, Long> snapshot) {
        this.snapshot = snapshot;
    }

    private boolean canAccess(int slot) {
        // For a sided container, a slot is reachable only if it is listed for this face; the list
        // is searched linearly for each slot.
        if (container instanceof WorldlyContainer w) {
            for (int s : w.getSlotsForFace(side)) {
                if (s == slot) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public void forEach(ObjLongConsumer<ItemStackTemplate> action) {
        snapshot.forEach(action::accept);
    }

    @Override
    public long count(ItemStackTemplate key) {
        return snapshot.getOrDefault(key, 0L);
    }

    @Override
    public long insert(ItemStackTemplate key, long amount, boolean simulate) {
        ItemStack proto = key.create();
        // Example: an item limited to 16 per stack in a container allowing 64 per slot gives 16.
        int max = Math.min(proto.getMaxStackSize(), container.getMaxStackSize());
        long left = amount;
        // Erst existierende Stacks auffüllen, dann leere Slots.
        for (int pass = 0; pass < 2 && left > 0; pass++) {
            for (int i = 0; i < container.getContainerSize() && left > 0; i++) {
                if (!canAccess(i) || !container.canPlaceItem(i, proto)) {
                    continue;
                }
                if (container instanceof WorldlyContainer w && !w.canPlaceItemThroughFace(i, proto, side)) {
                    continue;
                }
                ItemStack s = container.getItem(i);
                // Pass 0 takes only non-empty stacks with the same item and components, and pass 1
                // takes only empty slots, so no slot is counted twice, even when simulating.
                boolean match = pass == 0 ? (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, proto)) : s.isEmpty();
                if (!match) {
                    continue;
                }
                // For an empty slot the room is the full max.
                int room = max - s.getCount();
                if (room <= 0) {
                    continue;
                }
                // The result is at most room, so the cast to int cannot overflow.
                int put = (int) Math.min(room, left);
                if (!simulate) {
                    if (s.isEmpty()) {
                        // An empty slot gets a new stack, while an existing stack is grown in
                        // place.
                        container.setItem(i, StackEntry.stack(key, put));
                    } else {
                        s.grow(put);
                    }
                }
                left -= put;
            }
        }
        long done = amount - left;
        // The container is marked changed and the snapshot is patched only when items actually
        // moved.
        if (!simulate && done > 0) {
            container.setChanged();
            snapshot.merge(key, done, Long::sum);
        }
        return done;
    }

    @Override
    public long extract(ItemStackTemplate key, long amount, boolean simulate) {
        long left = amount;
        for (int i = 0; i < container.getContainerSize() && left > 0; i++) {
            if (!canAccess(i)) {
                continue;
            }
            ItemStack s = container.getItem(i);
            if (s.isEmpty() || !ItemStack.isSameItemSameComponents(s, key.create())) {
                continue;
            }
            if (container instanceof WorldlyContainer w && !w.canTakeItemThroughFace(i, s, side)) {
                continue;
            }
            // A single slot never yields more than its stack count.
            int take = (int) Math.min(s.getCount(), left);
            if (!simulate) {
                s.shrink(take);
            }
            left -= take;
        }
        long done = amount - left;
        if (!simulate && done > 0) {
            container.setChanged();
            // The entry is dropped at zero or below, so snapshot counts never go negative.
            long rest = snapshot.getOrDefault(key, 0L) - done;
            if (rest > 0) {
                snapshot.put(key, rest);
            } else {
                snapshot.remove(key);
            }
        }
        return done;
    }
}
