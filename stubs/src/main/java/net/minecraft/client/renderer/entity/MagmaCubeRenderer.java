// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.state.SlimeRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.cubemob.MagmaCube;

/**
 * Size does not scale the body here, whereas Minecraft's renderer scales the pose by the cube's
 * size.
 */
public class MagmaCubeRenderer extends LivingEntityRenderer<MagmaCube, SlimeRenderState, EntityModel<SlimeRenderState>> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/slime/magmacube.png");

    public MagmaCubeRenderer(EntityRendererProvider.Context context) {
        super(context, new EntityModel<>(context.getModelSet().bakeLayer(ModelLayers.MAGMA_CUBE)) {
        });
    }

    @Override
    public SlimeRenderState createRenderState() {
        return new SlimeRenderState();
    }

    @Override
    public Identifier getTextureLocation(SlimeRenderState state) {
        return TEXTURE;
    }
}
