// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.input;

/** A key press: GLFW key code, scan code and modifier bits. */
public record KeyEvent(int key, int scancode, int modifiers) {
}
