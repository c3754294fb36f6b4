// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState,
        M extends EntityModel<? super S>> extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
    protected M model;
    protected final List<RenderLayer<S, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model) {
        super(context);
        this.model = model;
    }

    public final boolean addLayer(RenderLayer<S, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    public abstract Identifier getTextureLocation(S state);

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Light, invisibility and hurt flags are never set here, unlike Minecraft, so they keep
        // the state's defaults.
        state.yRot = entity.getYRot();
        state.xRot = entity.getXRot();
    }

    protected void scale(S state, PoseStack pose) {
    }

    /** Submits the body with its texture, then every layer, inside the renderer's scale. */
    public void submit(S state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        // Unlike Minecraft, no rotation, flip or model animation comes before the body is
        // submitted, only the scale hook.
        pose.pushPose();
        scale(state, pose);
        if (!state.isInvisible) {
            collector.submitModel(model, state, pose, RenderTypes.entityCutoutNoCull(getTextureLocation(state)),
                    state.lightCoords, getOverlayCoords(state, 0.0F), state.outlineColor, null);
        }
        for (RenderLayer<S, M> layer : layers) {
            layer.submit(pose, collector, state.lightCoords, state, state.yRot, state.xRot);
        }
        pose.popPose();
    }

    /** Packs the white flash (u, 0..15) and the red hurt tint (v: 3 hurt, 10 not) as u | v << 16. */
    public static int getOverlayCoords(LivingEntityRenderState state, float whiteOverlayProgress) {
        int u = (int) (whiteOverlayProgress * 15.0F);
        int v = state.hasRedOverlay ? 3 : 10;
        return u | v << 16;
    }
}
