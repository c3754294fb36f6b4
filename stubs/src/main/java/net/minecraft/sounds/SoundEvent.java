// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
}
