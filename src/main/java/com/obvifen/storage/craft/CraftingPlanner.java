package com.obvifen.storage.craft;

import com.obvifen.storage.Pattern;
import com.obvifen.storage.StackEntry;
import com.obvifen.storage.net.StorageNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

/**
 * Computes a (sub)recipe tree for a target key: which materials are needed, from the storage
 * and/or as intermediate crafts, and how often each pattern has to run.
 *
 * <p>Crafts run {@code ceil(demand/output)} times, with the surplus kept as stock for later
 * demands. Byproducts also land in the surplus. Materials that can neither be taken from the
 * storage nor crafted accumulate in {@code missing}.
 */
public final class CraftingPlanner {
    /** Guards against cyclic or absurdly deep pattern chains. */
    private static final int MAX_DEPTH = 24;

    public record Plan(ItemStackTemplate target, long amount, Map<ItemStackTemplate, Long> fromStorage,
                       List<CraftingJob.Step> steps, Map<ItemStackTemplate, Long> missing) {
        public boolean ok() {
            // A target without any pattern has no steps and is listed as missing, so it never
            // passes.
            return missing.isEmpty() && !steps.isEmpty();
        }
    }

    private final StorageNetwork net;
    private final Map<ItemStackTemplate, Long> stored = new HashMap<>();
    private final Map<ItemStackTemplate, Long> fromStorage = new LinkedHashMap<>();
    private final Map<ItemStackTemplate, Long> surplus = new HashMap<>();
    private final Map<Pattern, CraftingJob.Step> steps = new LinkedHashMap<>(); // ingredient steps come before their consumer
    private final Map<ItemStackTemplate, Long> missing = new LinkedHashMap<>();

    private CraftingPlanner(StorageNetwork net) {
        this.net = net;
    }

    public static Plan plan(StorageNetwork net, ItemStackTemplate target, long amount) {
        CraftingPlanner p = new CraftingPlanner(net);
        Pattern pattern = net.patterns().get(target);
        // The top-level target is always crafted, never taken directly from storage.
        if (pattern == null) p.missing.put(target, amount);
        else p.craft(pattern, amount, 0);
        return new Plan(target, amount, p.fromStorage, new ArrayList<>(p.steps.values()), p.missing);
    }

    private long available(ItemStackTemplate key) {
        // Counts each key once, then decrements as this plan claims items, so the same stored item
        // is never counted twice.
        return stored.computeIfAbsent(key, net::count);
    }

    private void need(ItemStackTemplate key, long n, int depth) {
        // Order of supply: surplus from earlier crafts, then storage, then a new craft.
        long fromSurplus = Math.min(n, surplus.getOrDefault(key, 0L));
        if (fromSurplus > 0) {
            surplus.merge(key, -fromSurplus, Long::sum);
            n -= fromSurplus;
        }
        long use = Math.min(n, available(key));
        if (use > 0) {
            stored.merge(key, -use, Long::sum);
            fromStorage.merge(key, use, Long::sum);
            n -= use;
        }
        if (n <= 0) return;

        Pattern pattern = net.patterns().get(key);
        // Beyond the depth limit the shortfall is reported as missing, which stops cyclic chains
        // from recursing forever.
        if (pattern == null || depth >= MAX_DEPTH) {
            missing.merge(key, n, Long::sum);
            return;
        }
        craft(pattern, n, depth + 1);
    }

    private void craft(Pattern pattern, long n, int depth) {
        // At least 1, so an empty output cannot divide by zero.
        long per = Math.max(1, pattern.output().getCount());
        // Ceiling division, e.g. 10 needed at 4 per craft gives 3 runs and 2 surplus.
        long times = (n + per - 1) / per;
        for (Map.Entry<ItemStackTemplate, Long> in : pattern.ingredients().entrySet()) {
            need(in.getKey(), in.getValue() * times, depth);
        }
        // Remove and re-put moves the pattern after the steps its ingredients just added, keeping
        // producers before consumers, and adds to any earlier count.
        CraftingJob.Step step = steps.remove(pattern);
        long total = times + (step == null ? 0 : step.remaining);
        steps.put(pattern, new CraftingJob.Step(pattern, total));
        // A step planned again now stands after the earlier consumers of its output: those, and
        // theirs in turn, move after it in the order they had.
        if (step != null) {
            Set<ItemStackTemplate> made = new HashSet<>(Set.of(pattern.outputKey()));
            for (Pattern p : new ArrayList<>(steps.keySet())) {
                if (!p.equals(pattern) && p.ingredients().keySet().stream().anyMatch(made::contains)) {
                    made.add(p.outputKey());
                    steps.put(p, steps.remove(p));
                }
            }
        }

        long extra = times * per - n;
        if (extra > 0) surplus.merge(pattern.outputKey(), extra, Long::sum);
        for (ItemStack b : pattern.byproducts()) {
            if (!b.isEmpty()) surplus.merge(StackEntry.key(b), (long) b.getCount() * times, Long::sum);
        }
    }
}
