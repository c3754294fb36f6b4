/*
 * Draws the items moving through a pipe block entity as half-size item models. extractRenderState
 * turns each Travelling entry of the pipe into a resolved item render state and a position inside
 * the block. submit then walks the two lists in the same order, translating and scaling the pose
 * for each item. The lists share one index, so they are always filled and cleared together.
 */
package com.obvifen.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obvifen.industrial.transport.PipeBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;

/** Рендер предметов «в трубе»: уменьшенные ItemStackRenderState, смещённые по ходу перемещения. */
public class PipeRenderer implements BlockEntityRenderer<PipeBlockEntity, PipeRenderer.State> {

    /**
     * items and offsets run in parallel: offsets.get(i) is the block-local position for
     * items.get(i).
     */
    public static final class State extends BlockEntityRenderState {
        final List<ItemStackRenderState> items = new ArrayList<>();
        final List<Vec3> offsets = new ArrayList<>();
    }

    private final ItemModelResolver itemModels;

    public PipeRenderer(BlockEntityRendererProvider.Context context) {
        this.itemModels = context.itemModelResolver();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(PipeBlockEntity pipe, State state, float partialTicks, Vec3 cameraPos,
                                   ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(pipe, state, partialTicks, cameraPos, breakProgress);
        // Without clearing, items from an earlier extraction would pile up when the same State is
        // filled again.
        state.items.clear();
        state.offsets.clear();
        // The seed starts from the block position and goes up by one per item, so each stack in
        // this pipe is resolved with a different seed.
        int seed = (int) pipe.getBlockPos().asLong();
        for (PipeBlockEntity.Travelling t : pipe.travelling()) {
            float p = t.progress;
            // Первая половина пути — от стороны входа к центру, вторая — от центра к стороне выхода.
            Direction leg = p < 0.5F ? t.from : t.to;
            // dist is the distance from the block centre along the current leg. At progress 0.2,
            // leg is from and dist is 0.3. At 0.5 the item sits at the centre. At 0.9, leg is to
            // and dist is 0.4 toward the exit face.
            float dist = p < 0.5F ? 0.5F - p : p - 0.5F;
            double x = 0.5;
            double y = 0.5;
            double z = 0.5;
            // A null direction leaves the item at the block centre.
            if (leg != null) {
                x += leg.getStepX() * dist;
                y += leg.getStepY() * dist;
                z += leg.getStepZ() * dist;
            }
            ItemStackRenderState item = new ItemStackRenderState();
            this.itemModels.updateForTopItem(item, t.stack, ItemDisplayContext.GROUND, pipe.getLevel(), null, seed++);
            state.items.add(item);
            // The position is lowered by 0.12 on y.
            state.offsets.add(new Vec3(x, y - 0.12, z));
        }
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        for (int i = 0; i < state.items.size(); i++) {
            ItemStackRenderState item = state.items.get(i);
            // Empty states are skipped, but their index still lines up with offsets.
            if (item.isEmpty()) {
                continue;
            }
            Vec3 o = state.offsets.get(i);
            pose.pushPose();
            pose.translate(o.x, o.y, o.z);
            // Scaling comes after the translate, so the offset stays in whole-block units and only
            // the model shrinks by half.
            pose.scale(0.5F, 0.5F, 0.5F);
            item.submit(pose, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
            pose.popPose();
        }
    }
}
