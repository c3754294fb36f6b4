// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    private final UUID id;
    protected Component name;
    protected float progress = 1.0f;
    protected BossBarColor color;
    protected BossBarOverlay overlay;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public Component getName() {
        return name;
    }

    public void setName(Component name) {
        this.name = name;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public BossBarColor getColor() {
        return color;
    }

    /**
     * Lacks Minecraft's RED and GREEN, so YELLOW, PURPLE and WHITE have different ordinals than in
     * the game.
     */
    public enum BossBarColor {
        PINK,
        BLUE,
        YELLOW,
        PURPLE,
        WHITE
    }

    public enum BossBarOverlay {
        NOTCHED_10
    }
}
