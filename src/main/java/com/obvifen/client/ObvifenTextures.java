/*
 * Builds the identifiers client renderers use for this mod's entity textures, all placed by
 * texture() in the obvifen namespace under textures/entity/. Entities with one look get a single
 * constant. RUNAWAY_PIG and GOLDEN_CHICKEN get an array from byRarity with one entry per Rarity
 * constant. The static fields are set in declaration order when the class loads.
 */
package com.obvifen.client;

import com.obvifen.events.Rarity;

import java.util.Locale;

import net.minecraft.resources.Identifier;

/**
 * Текстуры сущностей мода для клиентского кода; для вариантов по редкости — массив, индексируемый по
 * {@code Rarity.ordinal()}.
 */
public final class ObvifenTextures {
    /**
     * Index these arrays with rarity.ordinal(). Their length equals Rarity.values().length, so
     * every rarity has a slot.
     */
    public static final Identifier[] RUNAWAY_PIG = byRarity("runaway_pig");
    public static final Identifier[] GOLDEN_CHICKEN = byRarity("golden_chicken");
    public static final Identifier MYSTERY_GOBLIN = texture("mystery_goblin");
    public static final Identifier METEOR_SHARD = texture("meteor_shard");
    public static final Identifier MYSTERY_GIFT = texture("mystery_gift");
    public static final Identifier NIGHT_GUEST = texture("night_guest");
    public static final Identifier NIGHT_GUEST_EYES = texture("night_guest_eyes");
    public static final Identifier GOLDEN_FISH = texture("golden_fish");
    public static final Identifier WANDERING_CAT = texture("wandering_cat");
    public static final Identifier PINK_GOLEM = texture("pink_golem");
    public static final Identifier MOON_KEEPER = texture("moon_keeper");
    public static final Identifier MOON_KEEPER_OVERLAY = texture("moon_keeper_overlay");
    public static final Identifier RAINBOW_SHEEP = texture("rainbow_sheep");
    public static final Identifier RAINBOW_SHEEP_WOOL = texture("rainbow_sheep_wool");

    private ObvifenTextures() {}

    /**
     * Every entity texture sits in the obvifen namespace under textures/entity/<name>.png.
     */
    private static Identifier texture(String name) {
        return Identifier.fromNamespaceAndPath("obvifen", "textures/entity/" + name + ".png");
    }

    /**
     * COMMON keeps the bare name, for example textures/entity/golden_chicken.png. Every other
     * constant adds an underscore and its lower-cased name. Locale.ROOT keeps that lower-casing
     * the same whatever the system locale is.
     */
    private static Identifier[] byRarity(String base) {
        // The array is sized from the enum, so a new Rarity constant gets a slot without any
        // change here.
        Identifier[] result = new Identifier[Rarity.values().length];
        for (Rarity r : Rarity.values()) {
            result[r.ordinal()] = r == Rarity.COMMON ? texture(base) : texture(base + "_" + r.name().toLowerCase(Locale.ROOT));
        }
        return result;
    }
}
