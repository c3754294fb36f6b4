// Stand-in of Fabric API for Obvifen's build: only what the mod calls.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        MAPPINGS.add(mapping);
        return mapping;
    }

    /** The registered mappings, in order. */
    public static List<KeyMapping> mappings() {
        return MAPPINGS;
    }
}
