// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;

/** A layer drawn at full brightness whatever the light, such as glowing eyes. */
public abstract class EyesLayer<S extends EntityRenderState, M extends EntityModel<S>> extends RenderLayer<S, M> {
    private static final int FULL_BRIGHT = 0xF000F0;

    public EyesLayer(RenderLayerParent<S, M> renderer) {
        super(renderer);
    }

    public abstract RenderType renderType();

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector nodeCollector, int lightCoords, S state,
            float yRot, float xRot) {
        nodeCollector.order(1).submitModel(getParentModel(), state, poseStack, renderType(), FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY, state.outlineColor, null);
    }
}
