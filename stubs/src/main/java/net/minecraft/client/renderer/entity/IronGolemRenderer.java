// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.state.IronGolemRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.golem.IronGolem;

public class IronGolemRenderer extends LivingEntityRenderer<IronGolem, IronGolemRenderState, EntityModel<IronGolemRenderState>> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/iron_golem/iron_golem.png");

    /**
     * No crack or flower layer is added here, unlike Minecraft's iron golem renderer.
     */
    public IronGolemRenderer(EntityRendererProvider.Context context) {
        super(context, new EntityModel<>(context.getModelSet().bakeLayer(ModelLayers.IRON_GOLEM)) {
        });
    }

    @Override
    public IronGolemRenderState createRenderState() {
        return new IronGolemRenderState();
    }

    @Override
    public Identifier getTextureLocation(IronGolemRenderState state) {
        return TEXTURE;
    }
}
