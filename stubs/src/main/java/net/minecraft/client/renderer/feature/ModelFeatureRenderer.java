// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    /** How far a block is broken (0..9), drawn as a crack overlay. */
    public record CrumblingOverlay(int progress) {
    }
}
