// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.level.dimension;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.clock.WorldClock;

public record DimensionType(boolean hasSkyLight, boolean hasFixedTime, Optional<Holder<WorldClock>> defaultClock,
                            int minY, int height) {
    public static final DimensionType OVERWORLD = new DimensionType(true, false, Optional.of(WorldClock.OVERWORLD), -64, 384);
}
