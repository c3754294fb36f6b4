// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public abstract class Display extends Entity {
    /**
     * These fields are plain fields in this stub, while the game's Display keeps such settings in
     * synched entity data that is sent to clients.
     */
    private BillboardConstraints billboardConstraints = BillboardConstraints.FIXED;
    private float viewRange = 1.0f;

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
    }

    private void setBillboardConstraints(BillboardConstraints billboardConstraints) {
        this.billboardConstraints = billboardConstraints;
    }

    private void setViewRange(float viewRange) {
        this.viewRange = viewRange;
    }

    /** Read by tests: what the accessors set. */
    public BillboardConstraints billboard() {
        return billboardConstraints;
    }

    public enum BillboardConstraints {
        FIXED,
        CENTER
    }

    public static class TextDisplay extends Display {
        private Component text = Component.empty();
        private byte flags;
        private int lineWidth = 200;
        private int backgroundColor = 0x40000000;

        public TextDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        private void setText(Component text) {
            this.text = text;
        }

        /** Read by tests: the text the accessor set. */
        public Component text() {
            return text;
        }

        private void setFlags(byte flags) {
            this.flags = flags;
        }

        private void setLineWidth(int lineWidth) {
            this.lineWidth = lineWidth;
        }

        private void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }
    }
}
