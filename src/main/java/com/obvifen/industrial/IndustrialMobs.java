/*
 * Registers three hostile mob types and wires each one into spawning and the creative tabs.
 * register first builds every EntityType and its default attributes through create. It then gives
 * each type a ground spawn placement, adds it to biome spawn lists with Fabric's
 * BiomeModifications, and registers one spawn egg per type through egg. The later steps read the
 * static type fields, so create must have run for all three before them.
 */
package com.obvifen.industrial;

import com.obvifen.ObvifenTabs;
import com.obvifen.industrial.mob.RadioactiveZombie;
import com.obvifen.industrial.mob.RubberSlime;
import com.obvifen.industrial.mob.ScrapGolem;
import com.obvifen.mixin.SpawnPlacementsInvoker;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.Heightmap;

/// Mobs registered through the Fabric API: attributes, spawn
/// placement, biome spawns and spawn eggs.
/// RadioactiveZombie (overworld), RubberSlime (forests, jungles, swamps) and
/// ScrapGolem (rare, overworld outside oceans).
public final class IndustrialMobs {

    /**
     * Passed unchanged to ObvifenTabs.addMob for every spawn egg made here.
     */
    public static final int STAGE = 10;

    /**
     * Null until register assigns it; placement, biome and egg registration read it afterwards.
     */
    public static EntityType<RadioactiveZombie> RADIOACTIVE_ZOMBIE;
    public static EntityType<RubberSlime> RUBBER_SLIME;
    public static EntityType<ScrapGolem> SCRAP_GOLEM;

    private IndustrialMobs() {
    }

    public static void register() {
        // Starts from the zombie defaults and sets max health 26 and attack damage 4; 0.6 by 1.95
        // is the hitbox width and height.
        RADIOACTIVE_ZOMBIE = create("radioactive_zombie", RadioactiveZombie::new,
                0.6f, 1.95f,
                Zombie.createAttributes()
                        .add(Attributes.MAX_HEALTH, 26.0D)
                        .add(Attributes.ATTACK_DAMAGE, 4.0D)
                        .build());
        // Plain monster attribute defaults with nothing set on top, and a 0.52 by 0.52 hitbox.
        RUBBER_SLIME = create("rubber_slime", RubberSlime::new,
                0.52f, 0.52f, Monster.createMonsterAttributes().build());
        // Starts from the iron golem attributes and sets health, damage, speed and follow range,
        // yet create still puts the type in the MONSTER category.
        SCRAP_GOLEM = create("scrap_golem", ScrapGolem::new,
                0.9f, 1.65f,
                IronGolem.createAttributes()
                        .add(Attributes.MAX_HEALTH, 40.0D)
                        .add(Attributes.ATTACK_DAMAGE, 7.0D)
                        .add(Attributes.MOVEMENT_SPEED, 0.30D)
                        .add(Attributes.FOLLOW_RANGE, 24.0D)
                        .build());

        // Each type spawns on the ground at the height given by the heightmap that skips leaves,
        // and the passed spawn check decides the rest.
        SpawnPlacementsInvoker.obvifenRegister(RADIOACTIVE_ZOMBIE,
                SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                RadioactiveZombie::checkSpawn);
        SpawnPlacementsInvoker.obvifenRegister(RUBBER_SLIME,
                SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                RubberSlime::checkSpawn);
        // The scrap golem uses the generic monster spawn rule instead of a check on its own class.
        SpawnPlacementsInvoker.obvifenRegister(SCRAP_GOLEM,
                SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Monster::checkMonsterSpawnRules);

        // The numbers after the type are weight, then minimum and maximum group size, so zombies
        // join overworld monster spawns at weight 40 in groups of one or two.
        BiomeModifications.addSpawn(
                BiomeSelectors.foundInOverworld(),
                MobCategory.MONSTER, RADIOACTIVE_ZOMBIE, 40, 1, 2);
        // A biome with the forest or jungle tag, or either swamp biome by key, enables the slime
        // at weight 25 in groups of one to three.
        BiomeModifications.addSpawn(
                BiomeSelectors.tag(BiomeTags.IS_FOREST)
                        .or(BiomeSelectors.tag(BiomeTags.IS_JUNGLE))
                        .or(BiomeSelectors.includeByKey(Biomes.SWAMP, Biomes.MANGROVE_SWAMP)),
                MobCategory.MONSTER, RUBBER_SLIME, 25, 1, 3);
        // Overworld biomes minus any tagged as ocean; weight 6 and a group size fixed at one make
        // this the rarest spawn here.
        BiomeModifications.addSpawn(
                BiomeSelectors.foundInOverworld().and(BiomeSelectors.tag(BiomeTags.IS_OCEAN).negate()),
                MobCategory.MONSTER, SCRAP_GOLEM, 6, 1, 1);

        egg("radioactive_zombie", RADIOACTIVE_ZOMBIE);
        egg("rubber_slime", RUBBER_SLIME);
        egg("scrap_golem", SCRAP_GOLEM);
    }

    /**
     * Builds the item id from the mob name plus "_spawn_egg" in the obvifen namespace, so
     * "scrap_golem" gives obvifen:scrap_golem_spawn_egg.
     */
    private static void egg(String mob, EntityType<? extends Mob> type) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM,
                Identifier.fromNamespaceAndPath("obvifen", mob + "_spawn_egg"));
        // One key is both set on the properties and used to register, so the item and its registry
        // entry agree; spawnEgg(type) ties the egg to the entity.
        Item egg = Registry.register(BuiltInRegistries.ITEM, key,
                new SpawnEggItem(new Item.Properties().setId(key).spawnEgg(type)));
        ObvifenTabs.addMob(egg, STAGE);
    }

    /**
     * Every type made here is in the MONSTER category; w and h are the hitbox width and height.
     */
    private static <T extends Mob> EntityType<T> create(String name, EntityType.EntityFactory<T> factory,
                                                        float w, float h, AttributeSupplier attrs) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("obvifen", name));
        // All three types get the same client tracking range of 8.
        EntityType<T> type = EntityType.Builder.of(factory, MobCategory.MONSTER)
                .sized(w, h).clientTrackingRange(8).build(key);
        Registry.register(BuiltInRegistries.ENTITY_TYPE, key, type);
        // Default attributes are registered right after the type, so they are in place before any
        // instance is created.
        FabricDefaultAttributeRegistry.register(type, attrs);
        return type;
    }
}
