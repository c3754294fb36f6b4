// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.nbt;

public record FloatTag(float value) implements NumericTag {
    public static FloatTag valueOf(float value) {
        return new FloatTag(value);
    }

    @Override
    public Number box() {
        return value;
    }
}
