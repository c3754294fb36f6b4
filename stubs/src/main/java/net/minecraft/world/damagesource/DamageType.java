// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
