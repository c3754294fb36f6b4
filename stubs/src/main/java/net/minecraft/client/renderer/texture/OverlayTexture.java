// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** u = 0 (no white flash), v = 10 (no red tint), packed as u | v << 16. */
    public static final int NO_OVERLAY = 10 << 16;
}
