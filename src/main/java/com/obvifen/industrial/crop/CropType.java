package com.obvifen.industrial.crop;

import com.mojang.serialization.Codec;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Crop species: tier, breeding attributes, the item id that plants it, the item id it produces
 * and its base yield.
 */
public enum CropType implements StringRepresentable {

    NONE(0, Set.of(), null, null, 0), // sentinel: no crop, drops nothing
    CROSS(0, Set.of(), null, null, 0), // sentinel: cross-breeding state, breeds from two or more adjacent grown plants
    WHEAT(1, Set.of("yellow", "food", "wheat"), "minecraft:wheat_seeds", "minecraft:wheat", 2),
    CARROTS(2, Set.of("orange", "food", "carrots"), "minecraft:carrot", "minecraft:carrot", 3),
    POTATO(2, Set.of("yellow", "food", "potato"), "minecraft:potato", "minecraft:potato", 3),
    PUMPKIN(1, Set.of("orange", "decoration", "stem"), "minecraft:pumpkin_seeds", "minecraft:pumpkin", 1),
    MELON(2, Set.of("green", "food", "stem"), "minecraft:melon_seeds", "minecraft:melon_slice", 4),
    REED(2, Set.of("reed"), "minecraft:sugar_cane", "minecraft:sugar_cane", 2),
    NETHER_WART(5, Set.of("red", "nether", "ingredient"), "minecraft:nether_wart", "minecraft:nether_wart", 2),
    STICKREED(4, Set.of("reed", "resin"), null, "obvifen:sticky_resin", 2),
    FERRU(6, Set.of("gray", "leaves", "metal"), null, "obvifen:tiny_iron_dust", 2),
    AURELIA(6, Set.of("gold", "leaves", "metal"), null, "obvifen:tiny_gold_dust", 2),
    REDWHEAT(6, Set.of("red", "redstone", "wheat"), null, "minecraft:redstone", 2),
    SHINING(5, Set.of("yellow", "glow", "leaves"), null, "minecraft:glowstone_dust", 2);

    /**
     * Saved by lowercase name, so renaming a constant breaks stored data; reordering does not.
     */
    public static final Codec<CropType> CODEC = StringRepresentable.fromEnum(CropType::values);
    /**
     * Ages run 0..MAX_AGE, so a crop has four stages.
     */
    public static final int MAX_AGE = 3;

    /**
     * Tier sets the growth threshold (30 + 8 × tier) and divides breeding weight by 1 + tier ×
     * 0.5. Tier 6 divides by 4.
     */
    public final int tier;
    /**
     * Each attribute shared with a parent adds 2 to a breeding candidate's weight, counted once
     * per parent.
     */
    public final Set<String> attributes;
    /** Item id that plants this crop directly; null if it cannot be planted from an item. */
    private final String plantedFrom;
    private final String produce;
    /** Base yield per harvest. */
    public final int baseYield;

    CropType(int tier, Set<String> attributes, String plantedFrom, String produce, int baseYield) {
        this.tier = tier;
        this.attributes = attributes;
        this.plantedFrom = plantedFrom;
        this.produce = produce;
        this.baseYield = baseYield;
    }

    public boolean isPlant() {
        return this != NONE && this != CROSS;
    }

    public ItemStack produce(int count) {
        // The sentinels have no produce and yield an empty stack.
        if (produce == null) return ItemStack.EMPTY;
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(produce)), count);
    }

    /** Which crop the given item plants; null if it plants none. */
    public static CropType fromPlantable(ItemStack stack) {
        // Scans in declaration order and returns the first match. Types with no planting item are
        // skipped.
        for (CropType t : values()) {
            if (t.plantedFrom == null) continue;
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(t.plantedFrom));
            if (stack.is(item)) return t;
        }
        return null;
    }

    /** All plant species, excluding the two sentinels. */
    public static List<CropType> plants() {
        // Keeps declaration order, which fixes the breeding draw order and makes SHINING the
        // fallback child.
        return Arrays.stream(values()).filter(CropType::isPlant).toList();
    }

    public String translationKey() {
        // For example, NETHER_WART gives "crop.obvifen.nether_wart".
        return "crop.obvifen." + getSerializedName();
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
