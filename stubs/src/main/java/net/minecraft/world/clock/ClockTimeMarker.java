// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.clock;

/** A time of day on a clock: ticks into a period of the given length. */
public record ClockTimeMarker(String name, long ticks, long period) {
}
