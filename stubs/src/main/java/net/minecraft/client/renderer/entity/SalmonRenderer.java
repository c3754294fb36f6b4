// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.state.SalmonRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.fish.Salmon;

/**
 * Salmon size is ignored here, whereas Minecraft scales the salmon and picks its model by size.
 */
public class SalmonRenderer extends LivingEntityRenderer<Salmon, SalmonRenderState, EntityModel<SalmonRenderState>> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/fish/salmon.png");

    public SalmonRenderer(EntityRendererProvider.Context context) {
        super(context, new EntityModel<>(context.getModelSet().bakeLayer(ModelLayers.SALMON)) {
        });
    }

    @Override
    public SalmonRenderState createRenderState() {
        return new SalmonRenderState();
    }

    @Override
    public Identifier getTextureLocation(SalmonRenderState state) {
        return TEXTURE;
    }
}
