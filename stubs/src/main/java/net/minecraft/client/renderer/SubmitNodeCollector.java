// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;

/** Collects what would be drawn this frame, in submission order, each tagged with its draw order. */
public class SubmitNodeCollector {
    private final List<Submission> submissions;
    private final int order;

    /**
     * Stores each submission in a list that submissions() reads back; in Minecraft this collector
     * is an interface whose submissions are drawn, not exposed.
     */
    public SubmitNodeCollector() {
        this(new ArrayList<>(), 0);
    }

    private SubmitNodeCollector(List<Submission> submissions, int order) {
        this.submissions = submissions;
        this.order = order;
    }

    /** A view that submits into the same list with another draw order. */
    public SubmitNodeCollector order(int order) {
        // The order is only recorded: nothing sorts by it, so the list stays in call order.
        return new SubmitNodeCollector(submissions, order);
    }

    public <S extends EntityRenderState> void submitModel(EntityModel<? super S> model, S state, PoseStack pose,
            RenderType renderType, int lightCoords, int overlayCoords, int outlineColor,
            ModelFeatureRenderer.CrumblingOverlay crumbling) {
        submissions.add(new ModelSubmission(order, model, state, pose.last(), renderType, lightCoords,
                overlayCoords, outlineColor, crumbling));
    }

    public void submitItem(ItemStackRenderState item, PoseStack pose, int lightCoords, int overlayCoords,
            int outlineColor) {
        submissions.add(new ItemSubmission(order, item, pose.last(), lightCoords, overlayCoords, outlineColor));
    }

    public List<Submission> submissions() {
        return Collections.unmodifiableList(submissions);
    }

    public sealed interface Submission permits ModelSubmission, ItemSubmission {
        int order();
    }

    public record ModelSubmission(int order, EntityModel<?> model, EntityRenderState state, PoseStack.Pose pose,
            RenderType renderType, int lightCoords, int overlayCoords, int outlineColor,
            ModelFeatureRenderer.CrumblingOverlay crumbling) implements Submission {
    }

    public record ItemSubmission(int order, ItemStackRenderState item, PoseStack.Pose pose, int lightCoords,
            int overlayCoords, int outlineColor) implements Submission {
    }
}
