/*
 * Registers eleven event mob types with their default attributes, then one spawn egg item for
 * each, added to a creative tab. register must run before anything reads the public type fields,
 * which stay null until then. Each egg is built from a field set earlier in the same call, so all
 * types are created before any egg. Every type goes through create with the same fire immunity and
 * tracking range; only the name, factory, category, hitbox and attributes differ.
 */
package com.obvifen.events.entity;

import com.obvifen.ObvifenTabs;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.monster.cubemob.MagmaCube;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;

/** Регистрация мобов ивентов, их атрибутов и яиц призыва. */
public final class ObvifenMobs {
    /**
     * Null until register assigns them; EventKind reads these through suppliers for that reason.
     */
    public static EntityType<RunawayPig> RUNAWAY_PIG;
    public static EntityType<GoldenChicken> GOLDEN_CHICKEN;
    public static EntityType<MysteryGoblin> MYSTERY_GOBLIN;
    public static EntityType<MeteorShard> METEOR_SHARD;
    public static EntityType<MysteryGift> MYSTERY_GIFT;
    public static EntityType<NightGuest> NIGHT_GUEST;
    public static EntityType<GoldenFish> GOLDEN_FISH;
    public static EntityType<WanderingCat> WANDERING_CAT;
    public static EntityType<PinkGolem> PINK_GOLEM;
    public static EntityType<MoonKeeper> MOON_KEEPER;
    public static EntityType<RainbowSheep> RAINBOW_SHEEP;

    private ObvifenMobs() {
    }

    /**
     * Must run before any EventKind.entityType call, or that call returns null.
     */
    public static void register() {
        RUNAWAY_PIG = create("runaway_pig", RunawayPig::new, MobCategory.CREATURE, 0.9f, 0.9f,
                Pig.createAttributes().build());
        GOLDEN_CHICKEN = create("golden_chicken", GoldenChicken::new, MobCategory.CREATURE, 0.4f, 0.7f,
                Chicken.createAttributes().build());
        MYSTERY_GOBLIN = create("mystery_goblin", MysteryGoblin::new, MobCategory.MONSTER, 0.45f, 1.4f,
                Zombie.createAttributes().build());
        METEOR_SHARD = create("meteor_shard", MeteorShard::new, MobCategory.MONSTER, 0.52f, 0.52f,
                MagmaCube.createAttributes().build());
        MYSTERY_GIFT = create("mystery_gift", MysteryGift::new, MobCategory.CREATURE, 0.9f, 0.9f,
                Pig.createAttributes().build());
        // The cat's base attributes with health set to 20, attack damage to 6, speed to 0.35 and
        // follow range to 64 blocks.
        NIGHT_GUEST = create("night_guest", NightGuest::new, MobCategory.MONSTER, 0.8f, 0.95f,
                Cat.createAttributes()
                        .add(Attributes.MAX_HEALTH, 20.0)
                        .add(Attributes.ATTACK_DAMAGE, 6.0)
                        .add(Attributes.MOVEMENT_SPEED, 0.35)
                        .add(Attributes.FOLLOW_RANGE, 64.0)
                        .build());
        GOLDEN_FISH = create("golden_fish", GoldenFish::new, MobCategory.WATER_AMBIENT, 0.7f, 0.4f,
                AbstractFish.createAttributes().build());
        WANDERING_CAT = create("wandering_cat", WanderingCat::new, MobCategory.CREATURE, 0.6f, 0.7f,
                Cat.createAttributes().build());
        PINK_GOLEM = create("pink_golem", PinkGolem::new, MobCategory.MISC, 1.4f, 2.7f,
                IronGolem.createAttributes().build());
        // Zombie attributes with health raised to 30 and speed set to 0.26.
        MOON_KEEPER = create("moon_keeper", MoonKeeper::new, MobCategory.MONSTER, 0.6f, 1.95f,
                Zombie.createAttributes()
                        .add(Attributes.MAX_HEALTH, 30.0)
                        .add(Attributes.MOVEMENT_SPEED, 0.26)
                        .build());
        RAINBOW_SHEEP = create("rainbow_sheep", RainbowSheep::new, MobCategory.CREATURE, 0.9f, 1.3f,
                Sheep.createAttributes().build());
        // Eggs come after all types because each egg item is built with the type it spawns, which
        // must already be assigned.
        egg("runaway_pig", RUNAWAY_PIG);
        egg("golden_chicken", GOLDEN_CHICKEN);
        egg("mystery_goblin", MYSTERY_GOBLIN);
        egg("meteor_shard", METEOR_SHARD);
        egg("mystery_gift", MYSTERY_GIFT);
        egg("night_guest", NIGHT_GUEST);
        egg("golden_fish", GOLDEN_FISH);
        egg("wandering_cat", WANDERING_CAT);
        egg("pink_golem", PINK_GOLEM);
        egg("moon_keeper", MOON_KEEPER);
        egg("rainbow_sheep", RAINBOW_SHEEP);
    }

    /**
     * The egg id is "obvifen:<mob>_spawn_egg". The Properties must carry the same key through
     * setId before the item is built.
     */
    private static void egg(String mob, EntityType<? extends Mob> type) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM,
                Identifier.fromNamespaceAndPath("obvifen", mob + "_spawn_egg"));
        Item egg = Registry.register(BuiltInRegistries.ITEM, key,
                new SpawnEggItem(new Item.Properties().setId(key).spawnEgg(type)));
        ObvifenTabs.addMob(egg, 2);
    }

    /**
     * Registers "obvifen:<name>" together with its default attributes, which living entities
     * need in order to spawn.
     */
    private static <T extends Mob> EntityType<T> create(String name, EntityType.EntityFactory<T> factory,
            MobCategory category, float width, float height, AttributeSupplier attributes) {
        // The key is made first because both the builder and the registry call take it.
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("obvifen", name));
        // sized sets the hitbox width and height in blocks, fireImmune applies to every event mob,
        // and clientTrackingRange 10 is counted in chunks.
        EntityType<T> type = EntityType.Builder.of(factory, category)
                .sized(width, height)
                .fireImmune()
                .clientTrackingRange(10)
                .build(key);
        Registry.register(BuiltInRegistries.ENTITY_TYPE, key, type);
        FabricDefaultAttributeRegistry.register(type, attributes);
        return type;
    }
}
