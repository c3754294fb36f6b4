package com.obvifen.events;

import com.obvifen.events.entity.ObvifenMobs;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/** Каталог разновидностей ивентов. */
public enum EventKind {
    /**
     * Mob types are wrapped in suppliers because the ObvifenMobs fields stay null until
     * ObvifenMobs.register() runs. Reading them directly here would capture those nulls for
     * good.
     */
    PIG("\uD83D\uDC37", "УБЕГАЮЩАЯ СВИНКА", () -> ObvifenMobs.RUNAWAY_PIG, "common", true, false, true),
    CHICKEN("\uD83D\uDC14", "ЗОЛОТАЯ КУРОЧКА", () -> ObvifenMobs.GOLDEN_CHICKEN, "common", true, false, true),
    GOBLIN("\u2618", "ТАИНСТВЕННЫЙ ГОБЛИН", () -> ObvifenMobs.MYSTERY_GOBLIN, "rare", false, false, false),
    METEOR("\u2604", "ОСКОЛОК МЕТЕОРИТА", () -> ObvifenMobs.METEOR_SHARD, "rare", false, false, true),
    GIFT("\uD83C\uDF81", "ТАИНСТВЕННЫЙ ПОДАРОК", () -> ObvifenMobs.MYSTERY_GIFT, "rare", false, false, false),
    LUCK("\uD83C\uDF08", "РАДУЖНАЯ УДАЧА", () -> ObvifenMobs.RAINBOW_SHEEP, "common", true, false, true),
    GUEST("\u263E", "НОЧНОЙ ГОСТЬ", () -> ObvifenMobs.NIGHT_GUEST, "epic", false, false, false),
    FISH("\uD83D\uDC1F", "ЗОЛОТАЯ РЫБКА", () -> ObvifenMobs.GOLDEN_FISH, "common", true, false, true),
    CAT("\uD83D\uDC08", "СТРАНСТВУЮЩИЙ КОТИК", () -> ObvifenMobs.WANDERING_CAT, "rare", false, true, false),
    MOON("\u263D", "ЛУННЫЙ ХРАНИТЕЛЬ", () -> ObvifenMobs.MOON_KEEPER, "epic", false, false, false);

    public final String icon;
    public final String title;
    private final Supplier<EntityType<? extends Mob>> type;
    public final String pool;
    public final boolean flees;
    public final boolean mustBeFed;
    public final boolean swift;

    EventKind(String icon, String title, Supplier<EntityType<? extends Mob>> type, String pool,
            boolean flees, boolean mustBeFed, boolean swift) {
        this.icon = icon;
        this.title = title;
        this.type = type;
        this.pool = pool;
        this.flees = flees;
        this.mustBeFed = mustBeFed;
        this.swift = swift;
    }

    /**
     * Returns null if called before ObvifenMobs.register(), because the supplier then reads a
     * field that is not set yet.
     */
    public EntityType<? extends Mob> entityType() {
        return type == null ? null : type.get();
    }

    /**
     * Only checks that a supplier exists, not that registration has happened. Every constant here
     * has one.
     */
    public boolean spawnsMob() {
        return type != null;
    }
}
