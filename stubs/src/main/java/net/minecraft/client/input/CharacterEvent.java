// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.input;

/** A typed character (a Unicode code point) with the GLFW modifier bits. */
public record CharacterEvent(int codepoint, int modifiers) {
}
