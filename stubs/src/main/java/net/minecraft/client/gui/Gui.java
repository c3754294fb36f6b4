// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Holds the open screen; screens are laid out for an 854x480 window at GUI scale 2. */
public class Gui {
    private static final int WIDTH = 427;
    private static final int HEIGHT = 240;

    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(minecraft, WIDTH, HEIGHT);
        }
    }

    /** The open screen, or null. */
    public Screen screen() {
        return screen;
    }
}
