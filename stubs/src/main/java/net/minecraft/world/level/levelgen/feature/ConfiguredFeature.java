// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.level.levelgen.feature;

/** A configured worldgen feature; the stand-in generates no world, so it is only named by key. */
public final class ConfiguredFeature<FC, F> {
}
