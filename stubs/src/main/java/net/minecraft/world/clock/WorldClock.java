// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.clock;

import net.minecraft.core.Holder;

/** A clock counting ticks; a dimension type names the one that drives its day. */
public final class WorldClock {
    public static final Holder<WorldClock> OVERWORLD = Holder.direct(new WorldClock("overworld"));

    private final String name;

    public WorldClock(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
