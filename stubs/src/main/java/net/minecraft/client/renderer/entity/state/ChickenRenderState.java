// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.renderer.entity.state;

public class ChickenRenderState extends LivingEntityRenderState {
}
