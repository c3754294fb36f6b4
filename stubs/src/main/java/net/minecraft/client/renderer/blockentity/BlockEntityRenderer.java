// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public interface BlockEntityRenderer<T extends BlockEntity, S extends BlockEntityRenderState> {
    /** Block light 15 and sky light 15 packed; the stand-in has no lighting engine. */
    int FULL_BRIGHT = 0xF000F0;

    S createRenderState();

    default void extractRenderState(T blockEntity, S state, float partialTicks, Vec3 cameraPos,
            ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        state.lightCoords = FULL_BRIGHT;
    }

    void submit(S state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera);
}
