package com.obvifen.storage.craft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.obvifen.storage.Pattern;
import com.obvifen.storage.StackEntry;
import com.obvifen.storage.block.AssemblerBlockEntity;
import com.obvifen.storage.block.InterfaceBlockEntity;
import com.obvifen.storage.net.StorageNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

/**
 * A craft running on a CPU: a persisted, tick-driven, cancelable executor.
 *
 * <p>Reserved ingredients and freshly crafted results sit in the job's buffer and are only
 * pushed back into the network once the whole job is done or it was cancelled.
 */
public class CraftingJob {
    static final boolean DEBUG = false;

    /** One planned production step: a pattern run {@code remaining} more times, as crafts. */
    public static final class Step {
        public final Pattern pattern;
        public long remaining;

        public Step(Pattern pattern, long remaining) {
            this.pattern = pattern;
            this.remaining = remaining;
        }

        static final Codec<Step> CODEC = RecordCodecBuilder.create(i -> i.group(
                Pattern.CODEC.fieldOf("pattern").forGetter(s -> s.pattern),
                Codec.LONG.fieldOf("remaining").forGetter(s -> s.remaining)
        ).apply(i, Step::new));
    }

    /**
     * The cancelled and awaiting fields are optional, so data without them loads as not cancelled
     * with nothing awaited.
     */
    public static final Codec<CraftingJob> CODEC = RecordCodecBuilder.create(i -> i.group(
            ItemStackTemplate.CODEC.fieldOf("target").forGetter(j -> j.target),
            Codec.LONG.fieldOf("amount").forGetter(j -> j.amount),
            StackEntry.CODEC.listOf().fieldOf("buffer").forGetter(j -> list(j.buffer)),
            Step.CODEC.listOf().fieldOf("steps").forGetter(j -> j.steps),
            Codec.LONG.fieldOf("total").forGetter(j -> j.totalCrafts),
            Codec.BOOL.optionalFieldOf("cancelled", false).forGetter(j -> j.cancelled),
            StackEntry.CODEC.listOf().optionalFieldOf("awaiting", List.of())
                    .forGetter(j -> list(j.awaiting))
    ).apply(i, CraftingJob::new));

    private final ItemStackTemplate target;
    private final long amount;
    /** Reserved ingredients and produced items awaiting insertion into the network. */
    private final Map<ItemStackTemplate, Long> buffer = new LinkedHashMap<>();
    /** Results of pushed processing patterns that have not arrived yet. */
    private final Map<ItemStackTemplate, Long> awaiting = new LinkedHashMap<>();
    private final List<Step> steps;
    private final long totalCrafts;
    private boolean cancelled;

    private CraftingJob(ItemStackTemplate target, long amount, List<StackEntry> buffer,
                        List<Step> steps, long total, boolean cancelled, List<StackEntry> awaiting) {
        this.target = target;
        this.amount = amount;
        // merge folds duplicate keys in a saved list into a single count.
        for (StackEntry e : buffer) this.buffer.merge(e.key(), e.count(), Long::sum);
        for (StackEntry e : awaiting) this.awaiting.merge(e.key(), e.count(), Long::sum);
        this.steps = new ArrayList<>(steps);
        this.totalCrafts = total;
        this.cancelled = cancelled;
    }

    private static List<StackEntry> list(Map<ItemStackTemplate, Long> map) {
        List<StackEntry> list = new ArrayList<>();
        map.forEach((k, v) -> list.add(new StackEntry(k, v)));
        return list;
    }

    /**
     * Reserves the plan's ingredients immediately. Returns {@code null} if the network no
     * longer holds enough of them, so no items are lost.
     */
    public static CraftingJob start(StorageNetwork net, CraftingPlanner.Plan plan) {
        // First pass only simulates, so nothing leaves the network unless every ingredient is
        // fully available.
        for (Map.Entry<ItemStackTemplate, Long> e : plan.fromStorage().entrySet()) {
            if (net.extract(e.getKey(), e.getValue(), true) < e.getValue()) return null;
        }
        List<StackEntry> taken = new ArrayList<>();
        for (Map.Entry<ItemStackTemplate, Long> e : plan.fromStorage().entrySet()) {
            taken.add(new StackEntry(e.getKey(), net.extract(e.getKey(), e.getValue(), false)));
        }
        long total = 0;
        List<Step> steps = new ArrayList<>();
        // Copies each step because the job decrements remaining, and the plan's Step objects must
        // not change with it.
        for (Step s : plan.steps()) {
            steps.add(new Step(s.pattern, s.remaining));
            // The sum of all runs is the denominator of percent().
            total += s.remaining;
        }
        return new CraftingJob(plan.target(), plan.amount(), taken, steps, total, false, List.of());
    }

    public ItemStackTemplate target() { return target; }

    public long amount() { return amount; }

    public int percent() {
        if (totalCrafts <= 0) return 100;
        long left = 0;
        for (Step s : steps) left += s.remaining;
        // Integer division floors, e.g. 10 crafts with 3 left gives 70.
        return (int) (100 * (totalCrafts - left) / totalCrafts);
    }

    public void cancel() {
        cancelled = true;
    }

    public Map<ItemStackTemplate, Long> awaiting() {
        return Collections.unmodifiableMap(awaiting);
    }

    /**
     * A produced result arrives: up to the awaited amount leaves {@code awaiting} and enters
     * the buffer. Returns how much was accepted.
     */
    public long receive(ItemStackTemplate key, long count) {
        // An unawaited key, or anything above the awaited amount, is not accepted and stays with
        // the caller.
        long want = Math.min(count, awaiting.getOrDefault(key, 0L));
        if (want <= 0) return 0;
        long left = awaiting.get(key) - want;
        if (left > 0) awaiting.put(key, left);
        else awaiting.remove(key);
        buffer.merge(key, want, Long::sum);
        return want;
    }

    /** Buffer contents, split into stacks of at most the item's max stack size. */
    public List<ItemStack> contents() {
        List<ItemStack> list = new ArrayList<>();
        buffer.forEach((k, v) -> {
            long left = v;
            int max = StackEntry.maxStackSize(k);
            while (left > 0) {
                // Never exceeds the max stack size, so the int cast holds; 130 items at 64 per
                // stack give 64, 64, 2.
                int n = (int) Math.min(max, left);
                list.add(StackEntry.stack(k, n));
                left -= n;
            }
        });
        return list;
    }

    private boolean has(Map<ItemStackTemplate, Long> need) {
        for (Map.Entry<ItemStackTemplate, Long> e : need.entrySet()) {
            if (buffer.getOrDefault(e.getKey(), 0L) < e.getValue()) return false;
        }
        return true;
    }

    /**
     * Precondition: has(need) returned true; an absent key would make buffer.get return null and
     * unboxing throw.
     */
    private void take(Map<ItemStackTemplate, Long> need) {
        for (Map.Entry<ItemStackTemplate, Long> e : need.entrySet()) {
            long v = buffer.get(e.getKey()) - e.getValue();
            if (v > 0) buffer.put(e.getKey(), v);
            else buffer.remove(e.getKey());
        }
    }

    private void add(ItemStack stack) {
        if (!stack.isEmpty()) buffer.merge(StackEntry.key(stack), (long) stack.getCount(), Long::sum);
    }

    /**
     * Advances the crafts on idle assemblers and interfaces. Once all steps are done and
     * nothing is awaited, or the job was cancelled, the buffer is pushed back into the storage.
     * Returns {@code true} once the buffer is empty and the job can be removed.
     */
    public boolean tick(StorageNetwork net) {
        boolean stepsLeft = false;
        if (!cancelled) {
            for (Step step : steps) {
                if (step.remaining <= 0) continue;
                // Set before this tick's runs, so a step finished now still delays the flush until
                // the next tick.
                stepsLeft = true;
                Map<ItemStackTemplate, Long> need = step.pattern.ingredients();

                if (step.pattern.processing()) {
                    for (InterfaceBlockEntity iface : net.interfaces()) {
                        // Re-checks the buffer before every push, because each push consumes one
                        // run's ingredients.
                        if (step.remaining <= 0 || !has(need)) break;
                        if (!iface.hasPattern(step.pattern) || !iface.push(step.pattern)) continue;
                        // Taken only after push succeeded, so a refused push keeps the ingredients
                        // in the buffer.
                        take(need); // results arrive later via receive()
                        step.pattern.results().forEach((k, v) -> awaiting.merge(k, v, Long::sum));
                        step.remaining--;
                    }
                } else {
                    for (AssemblerBlockEntity a : net.assemblers()) {
                        if (step.remaining <= 0 || !has(need)) break;
                        if (!a.isIdle() || !a.hasPattern(step.pattern)) continue;

                        List<ItemStack> out = a.craft(step.pattern);
                        // A failed craft cancels the whole job; the unconsumed buffer is flushed
                        // back below.
                        if (out == null) { // craft failed: abort, keep leftovers
                            cancelled = true;
                            break;
                        }
                        // Ingredients leave the buffer only once the assembler has produced the
                        // output.
                        take(need);
                        out.forEach(this::add);
                        step.remaining--;
                    }
                    // Stops the remaining steps in this tick as well.
                    if (cancelled) break;
                }
            }
        }
        // After a cancel nothing more is expected, so later deliveries are refused by receive().
        if (cancelled) awaiting.clear();

        // && binds tighter than ||: flush when (all steps done and nothing awaited) or when
        // cancelled.
        if (!stepsLeft && awaiting.isEmpty() || cancelled) {
            // Iterates over a copy because the loop modifies the buffer.
            for (Map.Entry<ItemStackTemplate, Long> e : new ArrayList<>(buffer.entrySet())) {
                // Insert may accept only part; the rest stays buffered and is retried next tick,
                // and tick keeps returning false until it all fits.
                long put = net.insert(e.getKey(), e.getValue(), false);
                long left = e.getValue() - put;
                if (left > 0) buffer.put(e.getKey(), left);
                else buffer.remove(e.getKey());
            }
            return buffer.isEmpty();
        }
        return false;
    }
}
