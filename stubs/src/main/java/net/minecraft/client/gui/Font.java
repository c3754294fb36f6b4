// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Measures text with a fixed advance per character; no glyphs are drawn. */
public class Font {
    private static final int ADVANCE = 6;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * ADVANCE;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
