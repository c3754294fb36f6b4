// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.network.protocol;

/** A packet for listener type T; the stand-in keeps sent packets instead of writing them. */
public interface Packet<T> {
}
