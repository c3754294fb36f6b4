// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.state.PigRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.pig.Pig;

public class PigRenderer extends LivingEntityRenderer<Pig, PigRenderState, EntityModel<PigRenderState>> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/pig/pig.png");

    public PigRenderer(EntityRendererProvider.Context context) {
        super(context, new EntityModel<>(context.getModelSet().bakeLayer(ModelLayers.PIG)) {
        });
    }

    @Override
    public PigRenderState createRenderState() {
        return new PigRenderState();
    }

    /**
     * There is one texture and no saddle layer here, whereas Minecraft picks the texture from the
     * pig's variant.
     */
    @Override
    public Identifier getTextureLocation(PigRenderState state) {
        return TEXTURE;
    }
}
