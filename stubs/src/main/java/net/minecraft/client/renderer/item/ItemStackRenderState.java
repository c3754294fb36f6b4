// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** The stack an item model was resolved for; submitting records it. */
public class ItemStackRenderState {
    ItemStack stack = ItemStack.EMPTY;
    ItemDisplayContext displayContext;
    int seed;

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    public void submit(PoseStack pose, SubmitNodeCollector collector, int lightCoords, int overlayCoords,
            int outlineColor) {
        collector.submitItem(this, pose, lightCoords, overlayCoords, outlineColor);
    }
}
