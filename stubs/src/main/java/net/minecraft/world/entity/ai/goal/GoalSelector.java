// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
    }

    /** Runs each goal's tick by priority. */
    public void tick() {
        goals.stream().sorted(Comparator.comparingInt(Entry::priority)).forEach(entry -> entry.goal().tick());
    }

    private record Entry(int priority, Goal goal) {
    }
}
