// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.animal.feline.AbstractFelineModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.state.CatRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.feline.Cat;

public class CatRenderer extends LivingEntityRenderer<Cat, CatRenderState, AbstractFelineModel<CatRenderState>> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/cat/tabby.png");

    public CatRenderer(EntityRendererProvider.Context context) {
        super(context, new AbstractFelineModel<>(context.getModelSet().bakeLayer(ModelLayers.CAT)) {
        });
    }

    @Override
    public CatRenderState createRenderState() {
        return new CatRenderState();
    }

    @Override
    public Identifier getTextureLocation(CatRenderState state) {
        // Every cat gets the tabby texture here, whereas Minecraft picks the texture from the
        // cat's variant.
        return TEXTURE;
    }
}
