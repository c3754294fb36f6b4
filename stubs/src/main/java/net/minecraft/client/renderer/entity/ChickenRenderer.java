// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.state.ChickenRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.chicken.Chicken;

public class ChickenRenderer extends LivingEntityRenderer<Chicken, ChickenRenderState, EntityModel<ChickenRenderState>> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/chicken/chicken.png");

    public ChickenRenderer(EntityRendererProvider.Context context) {
        super(context, new EntityModel<>(context.getModelSet().bakeLayer(ModelLayers.CHICKEN)) {
        });
    }

    @Override
    public ChickenRenderState createRenderState() {
        return new ChickenRenderState();
    }

    @Override
    public Identifier getTextureLocation(ChickenRenderState state) {
        // Every chicken gets one fixed texture here, whereas Minecraft chooses it from the
        // chicken's variant.
        return TEXTURE;
    }
}
