// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.model.geom;

/** A baked model part; the stand-in keeps only the layer it was baked from (no cubes are drawn). */
public final class ModelPart {
    private final ModelLayerLocation layer;

    ModelPart(ModelLayerLocation layer) {
        this.layer = layer;
    }

    @Override
    public String toString() {
        return "ModelPart[" + layer + "]";
    }
}
