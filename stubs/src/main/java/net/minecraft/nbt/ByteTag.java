// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.nbt;

public record ByteTag(byte value) implements NumericTag {
    public static ByteTag valueOf(byte value) {
        return new ByteTag(value);
    }

    @Override
    public Number box() {
        return value;
    }
}
