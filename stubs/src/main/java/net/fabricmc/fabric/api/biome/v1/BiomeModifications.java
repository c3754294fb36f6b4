// Stand-in of Fabric API for Obvifen's build: only what the mod calls.
package net.fabricmc.fabric.api.biome.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/** Kept as asked (readable by tests); the stand-in generates no world, so nothing applies them. */
public final class BiomeModifications {
    private static final List<FeatureAddition> FEATURES = new CopyOnWriteArrayList<>();
    private static final List<SpawnAddition> SPAWNS = new CopyOnWriteArrayList<>();

    public static void addFeature(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step,
                                  ResourceKey<PlacedFeature> placedFeature) {
        FEATURES.add(new FeatureAddition(selector, step, placedFeature));
    }

    public static void addSpawn(Predicate<BiomeSelectionContext> selector, MobCategory category,
                                EntityType<?> entityType, int weight, int minGroupSize, int maxGroupSize) {
        // Nothing is checked here, while Fabric API's addSpawn rejects an entity type whose own
        // spawn group is MISC.
        SPAWNS.add(new SpawnAddition(selector, category, entityType, weight, minGroupSize, maxGroupSize));
    }

    public static List<FeatureAddition> features() {
        return List.copyOf(FEATURES);
    }

    public static List<SpawnAddition> spawns() {
        return List.copyOf(SPAWNS);
    }

    public record FeatureAddition(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step,
                                   ResourceKey<PlacedFeature> placedFeature) {
    }

    public record SpawnAddition(Predicate<BiomeSelectionContext> selector, MobCategory category,
                                 EntityType<?> entityType, int weight, int minGroupSize, int maxGroupSize) {
    }
}
