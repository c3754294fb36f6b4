// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.animal.sheep.SheepModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.state.SheepRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.sheep.Sheep;

public class SheepRenderer extends LivingEntityRenderer<Sheep, SheepRenderState, SheepModel> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/sheep/sheep.png");

    /**
     * No wool layer is added here, whereas Minecraft's sheep renderer draws the wool with a layer
     * of its own.
     */
    public SheepRenderer(EntityRendererProvider.Context context) {
        super(context, new SheepModel(context.getModelSet().bakeLayer(ModelLayers.SHEEP)));
    }

    @Override
    public SheepRenderState createRenderState() {
        return new SheepRenderState();
    }

    @Override
    public Identifier getTextureLocation(SheepRenderState state) {
        return TEXTURE;
    }
}
