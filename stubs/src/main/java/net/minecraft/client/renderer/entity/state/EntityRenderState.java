// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public boolean isInvisible;
    /** ARGB outline colour; 0 means the entity has no outline. */
    public int outlineColor;
    public int lightCoords = 0xF000F0;

    public boolean appearsGlowing() {
        return outlineColor != 0;
    }
}
