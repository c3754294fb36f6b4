// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.effect;

/** A status effect kind; the instances in MobEffects are only told apart by their holders. */
public class MobEffect {
}
