// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.nbt;

/** The empty NBT value. */
public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {
    }

    @Override
    public String toString() {
        return "END";
    }
}
