// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;

/** The registries command arguments read (item ids and the like). */
public interface CommandBuildContext {
    HolderLookup.Provider registries();

    static CommandBuildContext simple(HolderLookup.Provider registries) {
        return () -> registries;
    }
}
