// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.level.levelgen.placement;

/** A configured feature with its placement; the stand-in generates no worlds, so it only names the type. */
public final class PlacedFeature {
}
