// Stand-in of Fabric API for Obvifen's build: only what the mod calls.
package net.fabricmc.fabric.api.creativetab.v1;

import net.minecraft.world.item.CreativeModeTab;

public final class FabricCreativeModeTab {
    public static CreativeModeTab.Builder builder() {
        return new CreativeModeTab.Builder();
    }
}
