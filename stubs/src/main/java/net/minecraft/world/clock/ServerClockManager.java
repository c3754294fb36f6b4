// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.clock;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/** The total ticks of each clock; the server advances every clock by one each tick. */
public final class ServerClockManager {
    private final Map<WorldClock, Long> ticks = new HashMap<>();

    public long getTotalTicks(Holder<WorldClock> clock) {
        return ticks.getOrDefault(clock.value(), 0L);
    }

    public void setTotalTicks(Holder<WorldClock> clock, long value) {
        ticks.put(clock.value(), value);
    }

    public void addTicks(Holder<WorldClock> clock, int amount) {
        ticks.merge(clock.value(), (long) amount, Long::sum);
    }

    /** Moves the clock forward to the next time it reaches the marker. */
    public void moveToTimeMarker(Holder<WorldClock> clock, ClockTimeMarker marker) {
        long now = getTotalTicks(clock);
        long into = Math.floorMod(now - marker.ticks(), marker.period());
        long next = into == 0 ? now : now + marker.period() - into;
        ticks.put(clock.value(), next);
    }

    public void tick() {
        ticks.replaceAll((clock, value) -> value + 1);
    }
}
