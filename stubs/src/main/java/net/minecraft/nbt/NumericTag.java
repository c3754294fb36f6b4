// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();
}
