// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/**
 * Only records a name and texture here, unlike Minecraft's render types, which carry a full
 * drawing setup.
 */
public final class RenderTypes {
    public static RenderType eyes(Identifier texture) {
        return new RenderType("eyes", texture);
    }

    public static RenderType outline(Identifier texture) {
        return new RenderType("outline", texture);
    }

    public static RenderType entityTranslucent(Identifier texture) {
        return new RenderType("entity_translucent", texture);
    }

    public static RenderType entityCutoutNoCull(Identifier texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }
}
