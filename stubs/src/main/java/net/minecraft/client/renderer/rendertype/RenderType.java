// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** Names how a texture would be drawn; only recorded here. */
public record RenderType(String name, Identifier texture) {
}
