// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public final class ModelLayers {
    public static final ModelLayerLocation CAT = layer("cat", "main");
    public static final ModelLayerLocation CHICKEN = layer("chicken", "main");
    public static final ModelLayerLocation IRON_GOLEM = layer("iron_golem", "main");
    public static final ModelLayerLocation MAGMA_CUBE = layer("magma_cube", "main");
    public static final ModelLayerLocation PIG = layer("pig", "main");
    public static final ModelLayerLocation SALMON = layer("salmon", "main");
    public static final ModelLayerLocation SHEEP = layer("sheep", "main");
    public static final ModelLayerLocation SHEEP_WOOL = layer("sheep", "wool");
    public static final ModelLayerLocation SLIME = layer("slime", "main");
    public static final ModelLayerLocation SLIME_OUTER = layer("slime", "outer");
    public static final ModelLayerLocation ZOMBIE = layer("zombie", "main");

    private static ModelLayerLocation layer(String model, String layer) {
        return new ModelLayerLocation(Identifier.withDefaultNamespace(model), layer);
    }
}
