// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.nbt;

public record DoubleTag(double value) implements NumericTag {
    public static DoubleTag valueOf(double value) {
        return new DoubleTag(value);
    }

    @Override
    public Number box() {
        return value;
    }
}
