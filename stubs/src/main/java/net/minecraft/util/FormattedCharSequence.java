// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);
}
