package com.obvifen.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

/**
 * Moon keeper: a zombie with its own texture and a full-bright overlay layer on top.
 */
public class MoonKeeperRenderer extends ZombieRenderer {

    public MoonKeeperRenderer(EntityRendererProvider.Context context) {
        super(context);
        // The overlay is drawn full-bright with vanilla's eyes layer, over the zombie model.
        addLayer(new EyesLayer<>(this) {
            // Built once per renderer, not once per frame.
            private final RenderType overlay = RenderTypes.eyes(ObvifenTextures.MOON_KEEPER_OVERLAY);

            @Override
            public RenderType renderType() {
                return overlay;
            }
        });
    }

    @Override
    public Identifier getTextureLocation(ZombieRenderState state) {
        return ObvifenTextures.MOON_KEEPER;
    }
}
