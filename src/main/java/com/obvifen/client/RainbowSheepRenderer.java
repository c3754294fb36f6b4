/*
 * Renders a sheep with this mod's own body texture. Every layer inherited from SheepRenderer is
 * replaced by a single wool layer that draws the rainbow wool texture unless the sheep is sheared.
 * The constructor must clear the inherited layers before adding RainbowWool, or vanilla wool would
 * be drawn as well.
 */
package com.obvifen.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.animal.sheep.SheepFurModel;
import net.minecraft.client.model.animal.sheep.SheepModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.SheepRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.SheepRenderState;
import net.minecraft.resources.Identifier;

/**
 * Рендер овцы, у которого слой шерсти рисуется радужной текстурой {@code rainbow_sheep_wool.png}
 * без окрашивания.
 */
public class RainbowSheepRenderer extends SheepRenderer {

    public RainbowSheepRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Стандартные слои заменяются одним радужным слоем шерсти.
        this.layers.clear();
        // After the clear, this is the only layer, so no dyed vanilla wool is drawn.
        this.addLayer(new RainbowWool(this, context.getModelSet()));
    }

    @Override
    public Identifier getTextureLocation(SheepRenderState state) {
        return ObvifenTextures.RAINBOW_SHEEP;
    }

    private static final class RainbowWool extends RenderLayer<SheepRenderState, SheepModel> {
        private final SheepFurModel model;

        RainbowWool(RenderLayerParent<SheepRenderState, SheepModel> parent, EntityModelSet modelSet) {
            super(parent);
            // The wool shell reuses the vanilla sheep wool geometry; only the texture differs.
            this.model = new SheepFurModel(modelSet.bakeLayer(ModelLayers.SHEEP_WOOL));
        }

        @Override
        public void submit(PoseStack poseStack, SubmitNodeCollector nodeCollector, int lightCoords,
                           SheepRenderState reusedState, float yRot, float xRot) {
            // A sheared sheep shows only its body texture.
            if (reusedState.isSheared) {
                return;
            }
            // The colour -1 is 0xFFFFFFFF, opaque white, so the wool texture is drawn untinted
            // whatever the sheep's dye colour is.
            coloredCutoutModelCopyLayerRender(this.model, ObvifenTextures.RAINBOW_SHEEP_WOOL,
                    poseStack, nodeCollector, lightCoords, reusedState, -1, 1);
        }
    }
}
