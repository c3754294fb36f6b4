// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    /** A view over the registries held in the given registry of registries. */
    static RegistryAccess fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new RegistryAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
                Registry<?> found = registries.getValue(key.identifier());
                if (found == null) {
                    throw new IllegalStateException("Missing registry: " + key.identifier());
                }
                return (HolderLookup.RegistryLookup<T>) found;
            }
        };
    }
}
