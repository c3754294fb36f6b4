// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public abstract class RenderLayer<S extends EntityRenderState, M extends EntityModel<? super S>> {
    private final RenderLayerParent<S, M> renderer;

    public RenderLayer(RenderLayerParent<S, M> renderer) {
        this.renderer = renderer;
    }

    public M getParentModel() {
        return renderer.getModel();
    }

    public abstract void submit(PoseStack poseStack, SubmitNodeCollector nodeCollector, int lightCoords, S state,
            float yRot, float xRot);

    /** Submits another model over the body with a texture of its own (colour -1 is untinted). */
    protected static <S extends LivingEntityRenderState> void coloredCutoutModelCopyLayerRender(
            EntityModel<? super S> model, Identifier texture, PoseStack poseStack, SubmitNodeCollector nodeCollector,
            int lightCoords, S state, int color, int order) {
        if (state.isInvisible) {
            return;
        }
        // The color argument is ignored here, whereas Minecraft passes it on as the tint of the
        // copied model.
        nodeCollector.order(order).submitModel(model, state, poseStack, RenderTypes.entityCutoutNoCull(texture),
                lightCoords, LivingEntityRenderer.getOverlayCoords(state, 0.0F), state.outlineColor, null);
    }
}
