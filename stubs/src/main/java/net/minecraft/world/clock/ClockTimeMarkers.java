// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.clock;

public final class ClockTimeMarkers {
    public static final ClockTimeMarker WAKE_UP_FROM_SLEEP = new ClockTimeMarker("wake_up_from_sleep", 0L, 24000L);
}
