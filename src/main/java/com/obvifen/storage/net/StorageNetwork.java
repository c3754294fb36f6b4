/*
 * Represents one connected network built from scanned nodes. The constructor sorts nodes by type
 * into lists, and rebuildStores gathers drive and bus stores into a priority-sorted list and sums
 * their counts into totals. Network-level insert and extract walk that list and then patch totals
 * by the amount moved through adjust, which notifies listeners for that key; applyExternalChange
 * does the same for rescanned containers. Insert and extract return 0 unless exactly one powered
 * controller is present. Patterns are collected lazily and cleared by patternsChanged, and tick
 * advances crafting jobs on the crafting units.
 */
package com.obvifen.storage.net;

import com.obvifen.storage.Pattern;
import com.obvifen.storage.block.AssemblerBlockEntity;
import com.obvifen.storage.block.ControllerBlockEntity;
import com.obvifen.storage.block.CraftingUnitBlockEntity;
import com.obvifen.storage.block.DriveBlockEntity;
import com.obvifen.storage.block.InterfaceBlockEntity;
import com.obvifen.storage.block.StorageBusBlockEntity;
import com.obvifen.storage.block.StorageNodeBlockEntity;
import com.obvifen.storage.craft.CraftingJob;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStackTemplate;

/** Ein zusammenhängendes Lagersystem: Controller, Laufwerke, Busse, Cache. */
public class StorageNetwork {
    private final ServerLevel level;
    /**
     * Null when the network has no controller or more than one.
     */
    private final ControllerBlockEntity controller;
    private final boolean conflict;
    private final List<StorageNodeBlockEntity> nodes;
    private final List<DriveBlockEntity> drives = new ArrayList<>();
    private final List<StorageBusBlockEntity> buses = new ArrayList<>();
    private final List<AssemblerBlockEntity> assemblers = new ArrayList<>();
    private final List<CraftingUnitBlockEntity> cpus = new ArrayList<>();
    private final List<InterfaceBlockEntity> interfaces = new ArrayList<>();
    private final int cables;

    private final List<ItemStore> stores = new ArrayList<>();
    private final Map<ItemStackTemplate, Long> totals = new HashMap<>();
    /**
     * Copy-on-write lets a listener add or remove listeners while fire iterates without a
     * ConcurrentModificationException.
     */
    private final Set<Listener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Null until patterns() first builds it, and again after patternsChanged().
     */
    private Map<ItemStackTemplate, Pattern> patterns;
    private int patternRevision;
    private int storeRevision;

    StorageNetwork(ServerLevel level, List<ControllerBlockEntity> controllers, List<StorageNodeBlockEntity> nodes,
                   int cables) {
        this.level = level;
        this.controller = controllers.size() == 1 ? controllers.getFirst() : null;
        this.conflict = controllers.size() > 1;
        this.nodes = nodes;
        this.cables = cables;
        for (StorageNodeBlockEntity n : nodes) {
            // Each node goes into at most one list: the first matching type in this chain wins.
            if (n instanceof DriveBlockEntity d) {
                drives.add(d);
            } else if (n instanceof StorageBusBlockEntity b) {
                buses.add(b);
            } else if (n instanceof AssemblerBlockEntity a) {
                assemblers.add(a);
            } else if (n instanceof CraftingUnitBlockEntity c) {
                cpus.add(c);
            } else if (n instanceof InterfaceBlockEntity i) {
                interfaces.add(i);
            }
        }
        rebuildStores();
    }

    public ServerLevel level() {
        return level;
    }

    public ControllerBlockEntity controller() {
        return controller;
    }

    public boolean hasConflict() {
        return conflict;
    }

    /** Online = genau ein Controller und der hat Strom. */
    public boolean isOnline() {
        return controller != null && controller.isPowered();
    }

    public List<StorageNodeBlockEntity> nodes() {
        return nodes;
    }

    public List<CraftingUnitBlockEntity> cpus() {
        return cpus;
    }

    public List<AssemblerBlockEntity> assemblers() {
        return assemblers;
    }

    public List<InterfaceBlockEntity> interfaces() {
        return interfaces;
    }

    /** Knoten + Kabel + Grundverbrauch des Controllers. */
    public double powerUse() {
        // Example: 40 cables give 2.0 + 40 × 0.05 = 4.0 before any node idle power is added.
        double use = 2.0 + cables * 0.05;
        for (StorageNodeBlockEntity n : nodes) {
            use += n.idlePower();
        }
        return use;
    }

    public void rebuildStores() {
        stores.clear();
        for (DriveBlockEntity d : drives) {
            stores.addAll(d.stores());
        }
        for (StorageBusBlockEntity b : buses) {
            ItemStore s = b.store();
            if (s != null) {
                stores.add(s);
            }
        }
        // Höhere Priorität zuerst: Einzahlen füllt sie zuerst, Auszahlen
        // zieht sie zuerst leer.
        stores.sort((x, y) -> Integer.compare(y.priority(), x.priority()));
        // The old totals are kept so that only keys whose sum changed are fired.
        Map<ItemStackTemplate, Long> old = new HashMap<>(totals);
        totals.clear();
        for (ItemStore s : stores) {
            s.forEach((k, v) -> totals.merge(k, v, Long::sum));
        }
        storeRevision++;
        for (ItemStackTemplate k : totals.keySet()) {
            // For a key new in totals, remove returns null, so equals is false and the key fires;
            // removing matched keys leaves in old only the keys that vanished.
            if (!totals.get(k).equals(old.remove(k))) {
                fire(k);
            }
        }
        for (ItemStackTemplate k : old.keySet()) {
            fire(k);
        }
    }

    /** Übernimmt einen neu eingelesenen Bestand eines Container-Speichers. */
    public void applyExternalChange(ContainerStore store, Map<ItemStackTemplate, Long> fresh) {
        // The previous snapshot is read before it is replaced, so it can be diffed against the
        // fresh one.
        Map<ItemStackTemplate, Long> old = store.snapshot();
        store.setSnapshot(fresh);
        for (Map.Entry<ItemStackTemplate, Long> e : fresh.entrySet()) {
            // Example: old 10 and fresh 4 adjust the total by -6.
            long diff = e.getValue() - old.getOrDefault(e.getKey(), 0L);
            if (diff != 0) {
                adjust(e.getKey(), diff);
            }
        }
        for (Map.Entry<ItemStackTemplate, Long> e : old.entrySet()) {
            // A type missing from the fresh map loses its whole old count.
            if (!fresh.containsKey(e.getKey())) {
                adjust(e.getKey(), -e.getValue());
            }
        }
    }

    /** Zähler, der bei jedem Neuaufbau der Speicherliste steigt. */
    public int storeRevision() {
        return storeRevision;
    }

    public long count(ItemStackTemplate key) {
        return totals.getOrDefault(key, 0L);
    }

    public Map<ItemStackTemplate, Long> totals() {
        // The view is read-only but not a copy of the map, so it reflects later changes.
        return Collections.unmodifiableMap(totals);
    }

    public long insert(ItemStackTemplate key, long amount, boolean simulate) {
        if (!isOnline() || amount <= 0) {
            return 0;
        }
        // Prioritätsstufen absteigend; innerhalb einer Stufe zuerst die
        // Speicher, die das Item schon enthalten, dann die übrigen.
        long left = amount;
        // The stores are sorted by descending priority, so equal priorities form one contiguous
        // run, from i up to end exclusive.
        for (int i = 0; i < stores.size() && left > 0; ) {
            int prio = stores.get(i).priority();
            int end = i;
            while (end < stores.size() && stores.get(end).priority() == prio) {
                end++;
            }
            for (int pass = 0; pass < 2 && left > 0; pass++) {
                for (int j = i; j < end && left > 0; j++) {
                    ItemStore s = stores.get(j);
                    // Pass 0 uses only stores already holding the key, and pass 1 only stores
                    // holding none. Example: with A (count 0) and B (count 3) at the same
                    // priority, B is filled before A.
                    if (!s.accepts(key) || ((s.count(key) > 0) != (pass == 0))) {
                        continue;
                    }
                    // Each store takes what it can, and left shrinks by the amount actually taken.
                    left -= s.insert(key, left, simulate);
                }
            }
            i = end;
        }
        long done = amount - left;
        if (!simulate && done > 0) {
            // Totals are patched by the sum moved rather than recounted from the stores.
            adjust(key, done);
        }
        return done;
    }

    public long extract(ItemStackTemplate key, long amount, boolean simulate) {
        if (!isOnline() || amount <= 0) {
            return 0;
        }
        long left = amount;
        // Extraction ignores filters and the two passes, draining higher-priority stores first.
        for (ItemStore s : stores) {
            // Stores whose cached count is zero are skipped without calling them.
            if (s.count(key) <= 0) {
                continue;
            }
            left -= s.extract(key, left, simulate);
            if (left <= 0) {
                break;
            }
        }
        long done = amount - left;
        if (!simulate && done > 0) {
            adjust(key, -done);
        }
        return done;
    }

    private void adjust(ItemStackTemplate key, long diff) {
        long v = totals.getOrDefault(key, 0L) + diff;
        // Keys falling to zero or below are removed, so count() reports 0 for them.
        if (v > 0) {
            totals.put(key, v);
        } else {
            totals.remove(key);
        }
        fire(key);
    }

    private void fire(ItemStackTemplate key) {
        for (Listener l : listeners) {
            l.onChanged(key);
        }
    }

    public void addListener(Listener l) {
        listeners.add(l);
    }

    public void removeListener(Listener l) {
        listeners.remove(l);
    }

    /** {@code [benutzt, gesamt]} aller Zellen im Netz, in Items. */
    public long[] cellUsage() {
        long used = 0;
        long cap = 0;
        for (ItemStore s : stores) {
            // Only cell stores count here; container stores are left out of both sums.
            if (s instanceof CellStore c) {
                used += c.used();
                cap += c.capacity();
            }
        }
        return new long[]{used, cap};
    }

    public Map<ItemStackTemplate, Pattern> patterns() {
        if (patterns == null) {
            patterns = new LinkedHashMap<>();
            for (AssemblerBlockEntity a : assemblers) {
                for (Pattern p : a.patterns()) {
                    // The first pattern for an output wins: assemblers before interfaces, each in
                    // node scan order.
                    patterns.putIfAbsent(p.outputKey(), p);
                }
            }
            for (InterfaceBlockEntity i : interfaces) {
                for (Pattern p : i.patterns()) {
                    patterns.putIfAbsent(p.outputKey(), p);
                }
            }
        }
        return patterns;
    }

    public void patternsChanged() {
        patterns = null;
        // The revision lets callers notice that the patterns changed without comparing maps.
        patternRevision++;
    }

    public int patternRevision() {
        return patternRevision;
    }

    public List<CraftingJob> jobs() {
        // A new list is built on each call from the units that currently have a job.
        List<CraftingJob> list = new ArrayList<>();
        for (CraftingUnitBlockEntity c : cpus) {
            if (c.job() != null) {
                list.add(c.job());
            }
        }
        return list;
    }

    /** Treibt alle Crafting-Aufträge im Netz voran. */
    public void tick() {
        // While offline, no job advances.
        if (!isOnline()) {
            return;
        }
        for (CraftingUnitBlockEntity cpu : cpus) {
            CraftingJob job = cpu.job();
            if (job == null) {
                continue;
            }
            // A true result from tick ends the job and clears it from its unit.
            if (job.tick(this)) {
                cpu.setJob(null);
            } else {
                cpu.setChanged(); // Fortschritt persistieren
            }
        }
    }

    public interface Listener {
        void onChanged(ItemStackTemplate key);
    }
}
