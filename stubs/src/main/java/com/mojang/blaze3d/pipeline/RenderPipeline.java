// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

public record RenderPipeline(Identifier location) {
}
