// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Records what a screen would draw instead of drawing it. Positions are recorded in screen
 * coordinates, after the current pose (translate and scale) is applied.
 */
public class GuiGraphicsExtractor {
    private final List<Entry> entries = new ArrayList<>();
    private final Pose pose = new Pose();
    private List<FormattedCharSequence> tooltip;

    public Pose pose() {
        return pose;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        entries.add(new Fill(pose.x(x0), pose.y(y0), pose.x(x1), pose.y(y1), color));
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width,
            int height, int textureWidth, int textureHeight) {
        entries.add(new Blit(pipeline, texture, pose.x(x), pose.y(y), u, v, width, height, textureWidth,
                textureHeight));
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        // The font is ignored and only the string is recorded, while Minecraft uses the font to
        // lay out and draw the glyphs.
        entries.add(new Text(text, pose.x(x), pose.y(y), color, shadow));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void item(ItemStack stack, int x, int y) {
        entries.add(new Item(stack, pose.x(x), pose.y(y)));
    }

    public void setTooltipForNextFrame(List<FormattedCharSequence> lines, int x, int y) {
        // The x and y are ignored and only the lines are kept, while Minecraft also keeps that
        // point and draws the tooltip beside it.
        this.tooltip = List.copyOf(lines);
    }

    public List<Entry> entries() {
        return Collections.unmodifiableList(entries);
    }

    /** The tooltip last set this frame, or null. */
    public List<FormattedCharSequence> tooltip() {
        return tooltip;
    }

    public sealed interface Entry permits Fill, Blit, Text, Item {
    }

    public record Fill(float x0, float y0, float x1, float y1, int color) implements Entry {
    }

    public record Blit(RenderPipeline pipeline, Identifier texture, float x, float y, float u, float v, int width,
            int height, int textureWidth, int textureHeight) implements Entry {
    }

    public record Text(String text, float x, float y, int color, boolean shadow) implements Entry {
    }

    public record Item(ItemStack stack, float x, float y) implements Entry {
    }

    /** A 2D stack of translate-then-scale transforms. */
    public static final class Pose {
        private final Deque<float[]> stack = new ArrayDeque<>();
        private float tx;
        private float ty;
        private float sx = 1;
        private float sy = 1;

        public Pose pushMatrix() {
            stack.push(new float[] {tx, ty, sx, sy});
            return this;
        }

        public Pose popMatrix() {
            float[] top = stack.pop();
            tx = top[0];
            ty = top[1];
            sx = top[2];
            sy = top[3];
            return this;
        }

        public Pose translate(float x, float y) {
            tx += sx * x;
            ty += sy * y;
            return this;
        }

        public Pose scale(float x, float y) {
            sx *= x;
            sy *= y;
            return this;
        }

        float x(float x) {
            return tx + sx * x;
        }

        float y(float y) {
            return ty + sy * y;
        }
    }
}
