package com.obvifen.mixin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(SpawnPlacements.class)
public interface SpawnPlacementsInvoker {

    /**
     * Exposes SpawnPlacements.register. The type and predicate are raw: the scrap golem is no
     * Monster but uses Monster::checkMonsterSpawnRules, which a generic parameter refuses.
     */
    @SuppressWarnings("rawtypes")
    @Invoker("register")
    static void obvifenRegister(EntityType type, SpawnPlacementType placementType,
                                Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate predicate) {
        // Replaced by the mixin; reaching this means the mixin was not applied.
        throw new AssertionError();
    }
}
