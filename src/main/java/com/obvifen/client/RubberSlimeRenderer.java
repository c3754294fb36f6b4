/*
 * Renders a slime with one texture for both its core and its outer shell. The constructor drops
 * the layers added by SlimeRenderer and adds Outer instead. Outer bakes the vanilla outer-slime
 * geometry and submits it with the same TEXTURE. It draws as a translucent pass for a visible
 * slime, as an outline only for an invisible glowing one, and not at all for an invisible one that
 * is not glowing.
 */
package com.obvifen.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.monster.slime.SlimeModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.SlimeRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.SlimeRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

/**
 * Рендер слизня, который использует одну текстуру и для ядра, и для полупрозрачной оболочки.
 */
public class RubberSlimeRenderer extends SlimeRenderer {
    /**
     * Used both for the body in getTextureLocation and for the shell in Outer, so changing it
     * reskins both.
     */
    static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("obvifen", "textures/entity/rubber_slime.png");

    public RubberSlimeRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Стандартные слои заменяются своей оболочкой.
        this.layers.clear();
        this.addLayer(new Outer(this, context.getModelSet()));
    }

    @Override
    public Identifier getTextureLocation(SlimeRenderState state) {
        return TEXTURE;
    }

    static final class Outer extends RenderLayer<SlimeRenderState, SlimeModel> {
        private final SlimeModel model;

        Outer(RenderLayerParent<SlimeRenderState, SlimeModel> parent, EntityModelSet modelSet) {
            super(parent);
            this.model = new SlimeModel(modelSet.bakeLayer(ModelLayers.SLIME_OUTER));
        }

        @Override
        public void submit(PoseStack pose, SubmitNodeCollector collector, int light, SlimeRenderState state,
                           float yRot, float xRot) {
            // Невидимый светящийся слизень рисуется только контуром.
            boolean outlineOnly = state.appearsGlowing() && state.isInvisible;
            if (state.isInvisible && !outlineOnly) {
                return;
            }
            // The overlay coordinates come from the render state with no white-flash progress.
            // Both branches pass them.
            int overlay = LivingEntityRenderer.getOverlayCoords(state, 0.0F);
            // Both branches submit the same model, light, overlay and outline colour at order 1,
            // and differ only in render type.
            if (outlineOnly) {
                collector.order(1)
                        .submitModel(this.model, state, pose, RenderTypes.outline(TEXTURE), light,
                                overlay, state.outlineColor, null);
            } else {
                collector.order(1)
                        .submitModel(this.model, state, pose, RenderTypes.entityTranslucent(TEXTURE),
                                light, overlay, state.outlineColor, null);
            }
        }
    }
}
