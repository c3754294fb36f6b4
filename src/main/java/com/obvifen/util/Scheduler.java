/*
 * Runs callbacks against a tick counter that it keeps itself, which advances by one on each
 * tick(server) call. New tasks always go into queued first and only move into pending at the start
 * of the next tick. Because of this, a task scheduled from inside a running action never runs in
 * the same pass. Repeating tasks are queued again after each run.
 */
package com.obvifen.util;

import com.obvifen.Obvifen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

/**
 * Tiny server-tick task scheduler.
 */
public final class Scheduler {
    /**
     * dueTick is an absolute tick on this scheduler's counter. A period of -1 marks a one-shot
     * task, and any positive period repeats.
     */
    private record Task(long dueTick, long period, Runnable action) {}

    private final List<Task> pending = new ArrayList<>();
    private final List<Task> queued = new ArrayList<>();
    private long tick;

    public long currentTick() {
        return tick;
    }

    /**
     * Negative delays are clamped to 0. For example, after(0, a) called at tick 10 gets due 10,
     * but it reaches pending only when tick becomes 11, so it runs on the next tick call.
     */
    public void after(long delayTicks, Runnable action) {
        queued.add(new Task(tick + Math.max(0, delayTicks), -1, action));
    }

    public void repeating(long delayTicks, long periodTicks, Runnable action) {
        // The period is forced to be at least 1, so a repeating task can never be rescheduled for
        // the tick it just ran on.
        queued.add(new Task(tick + Math.max(0, delayTicks), Math.max(1, periodTicks), action));
    }

    public void tick(MinecraftServer server) {
        tick++;
        if (!queued.isEmpty()) {
            pending.addAll(queued);
            queued.clear();
        }
        if (pending.isEmpty()) {
            return;
        }

        List<Task> due = new ArrayList<>();
        // Due tasks are collected first and run afterwards, so actions never run while pending is
        // being iterated.
        pending.removeIf(task -> {
            if (task.dueTick() > tick) {
                return false;
            }
            due.add(task);
            return true;
        });

        for (Task task : due) {
            // A failing action is logged and does not stop the other due tasks. A repeating task
            // is still rescheduled after a failure.
            try {
                task.action().run();
            } catch (Exception e) {
                Obvifen.LOG.error("Scheduled Obvifen task failed", e);
            }
            if (task.period() > 0) {
                // The next due tick counts from now, not from the old due tick. A period-20 task
                // that runs at tick 40 is next due at 60.
                queued.add(new Task(tick + task.period(), task.period(), task.action()));
            }
        }
    }

    /**
     * This drops repeating tasks as well, but leaves the tick counter unchanged.
     */
    public void clear() {
        pending.clear();
        queued.clear();
    }
}
