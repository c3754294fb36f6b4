/*
 * Keeps a storage cell's contents as an in-memory map from item template to count, loaded once
 * from the cell's stored entries and written back to the cell after every real insert or extract.
 * The running total in used lets capacity checks avoid rescanning the map. Insert is bounded by
 * the type limit and by free capacity, and extract by what is held. Simulated calls compute the
 * same amount without touching the map, the cell or the change callback.
 */
package com.obvifen.storage.net;

import com.obvifen.storage.StackEntry;
import com.obvifen.storage.StorageContent;
import com.obvifen.storage.item.StorageCellItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ObjLongConsumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

/**
 * Speicher einer Zelle: bis zu 63 Item-Typen, {@link #capacity} begrenzt die
 * Gesamtmenge der Items. Jede Änderung wird in die Zelle zurückgeschrieben.
 */
public class CellStore implements ItemStore {
    private final ItemStack cell;
    private final long capacity;
    private final Runnable onChange;
    /**
     * Insertion order is kept, so save() writes entries and forEach reports them in the order each
     * type was first stored.
     */
    private final Map<ItemStackTemplate, Long> items = new LinkedHashMap<>();
    /**
     * Sum of all counts in items, kept in step by the constructor, insert and extract.
     */
    private long used;

    public CellStore(ItemStack cell, Runnable onChange) {
        this.cell = cell;
        // The cast fails with ClassCastException if the stack's item is not a StorageCellItem.
        this.capacity = ((StorageCellItem) cell.getItem()).capacity();
        this.onChange = onChange;
        for (StackEntry e : StorageCellItem.contents(cell)) {
            // Duplicate keys in the stored contents are combined: entries of 10 and 5 for one
            // template become a single entry of 15, and used grows by 15.
            items.merge(e.key(), e.count(), Long::sum);
            used += e.count();
        }
    }

    public long used() {
        return used;
    }

    public long capacity() {
        return capacity;
    }

    public int types() {
        return items.size();
    }

    @Override
    public void forEach(ObjLongConsumer<ItemStackTemplate> action) {
        items.forEach(action::accept);
    }

    @Override
    public long count(ItemStackTemplate key) {
        return items.getOrDefault(key, 0L);
    }

    @Override
    public long insert(ItemStackTemplate key, long amount, boolean simulate) {
        if (amount <= 0) {
            return 0;
        }
        // Zellen mit Inhalt lassen sich nicht in Zellen einlagern.
        ItemStack probe = key.create();
        if (probe.getItem() instanceof StorageCellItem && !StorageCellItem.contents(probe).isEmpty()) {
            return 0;
        }
        // A new type is refused once MAX_TYPES keys exist, but types already present can still
        // grow.
        if (!items.containsKey(key) && items.size() >= StorageCellItem.MAX_TYPES) {
            return 0; // 63 Typen voll
        }
        // Example: capacity 1000, used 950, amount 100 gives 50 accepted; a full cell gives 0.
        long accepted = Math.min(amount, capacity - used);
        if (accepted <= 0) {
            return 0;
        }
        if (!simulate) {
            items.merge(key, accepted, Long::sum);
            used += accepted;
            save();
        }
        return accepted;
    }

    @Override
    public long extract(ItemStackTemplate key, long amount, boolean simulate) {
        long have = items.getOrDefault(key, 0L);
        long taken = Math.min(have, amount);
        if (taken <= 0) {
            return 0;
        }
        if (!simulate) {
            // Dropping the key at zero keeps types() and the type limit counting only types
            // actually held.
            if (taken == have) {
                items.remove(key);
            } else {
                items.put(key, have - taken);
            }
            used -= taken;
            save();
        }
        return taken;
    }

    private void save() {
        // The whole list is rebuilt each time, and onChange runs only after the cell already
        // carries the new contents.
        List<StackEntry> list = new ArrayList<>(items.size());
        items.forEach((k, v) -> list.add(new StackEntry(k, v)));
        cell.set(StorageContent.CELL_CONTENTS, list);
        onChange.run();
    }
}
