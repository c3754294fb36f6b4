// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/** A stack of translate-then-scale transforms; nothing is drawn with it. */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(0, 0, 0, 1, 1, 1));
    }

    public void pushPose() {
        stack.push(stack.peek());
    }

    public void popPose() {
        stack.pop();
    }

    public void translate(double x, double y, double z) {
        Pose p = stack.pop();
        stack.push(new Pose(p.x() + p.scaleX() * x, p.y() + p.scaleY() * y, p.z() + p.scaleZ() * z,
                p.scaleX(), p.scaleY(), p.scaleZ()));
    }

    public void scale(float x, float y, float z) {
        Pose p = stack.pop();
        stack.push(new Pose(p.x(), p.y(), p.z(), p.scaleX() * x, p.scaleY() * y, p.scaleZ() * z));
    }

    public Pose last() {
        return stack.peek();
    }

    /** The current transform: an offset, then a per-axis scale. */
    public record Pose(double x, double y, double z, float scaleX, float scaleY, float scaleZ) {
    }
}
