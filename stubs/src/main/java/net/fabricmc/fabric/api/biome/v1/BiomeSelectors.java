// Stand-in of Fabric API for Obvifen's build: only what the mod calls.
package net.fabricmc.fabric.api.biome.v1;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

public final class BiomeSelectors {
    private static final TagKey<Biome> IS_OVERWORLD =
            TagKey.create(Registries.BIOME, Identifier.withDefaultNamespace("is_overworld"));

    /**
     * Checks the is_overworld tag here; Fabric API instead checks whether the biome can generate
     * in the overworld.
     */
    public static Predicate<BiomeSelectionContext> foundInOverworld() {
        return context -> context.hasTag(IS_OVERWORLD);
    }

    public static Predicate<BiomeSelectionContext> tag(TagKey<Biome> tag) {
        return context -> context.hasTag(tag);
    }

    @SafeVarargs
    public static Predicate<BiomeSelectionContext> includeByKey(ResourceKey<Biome>... keys) {
        Set<ResourceKey<Biome>> set = Set.of(keys);
        return context -> set.contains(context.getBiomeKey());
    }
}
