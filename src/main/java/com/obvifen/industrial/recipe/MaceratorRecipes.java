/*
 * Fills the macerator's table: ores and raw metals into crushed ores, stone-like blocks into
 * smaller materials, mineral ores into their drops, and ingots into dusts. Every recipe here uses
 * the one-input add, so each consumes exactly one item. The table is filled on its first lookup,
 * and each entry is keyed by its input item.
 */
package com.obvifen.industrial.recipe;

import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.AdvancedContent;
import com.obvifen.industrial.OreProcessingContent;
import com.obvifen.industrial.NuclearContent;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** Таблица «Мацератор». */
public final class MaceratorRecipes extends MachineRecipe.Table {

    public static final MaceratorRecipes INSTANCE = new MaceratorRecipes();

    @Override
    protected void fill() {
        // Ore blocks and raw metal give the same two crushed ores, so later steps only need a
        // recipe for the crushed form.
        add(Items.IRON_ORE, IndustrialContent.CRUSHED_IRON_ORE, 2);
        add(Items.DEEPSLATE_IRON_ORE, IndustrialContent.CRUSHED_IRON_ORE, 2);
        add(Items.RAW_IRON, IndustrialContent.CRUSHED_IRON_ORE, 2);
        add(Items.GOLD_ORE, IndustrialContent.CRUSHED_GOLD_ORE, 2);
        add(Items.DEEPSLATE_GOLD_ORE, IndustrialContent.CRUSHED_GOLD_ORE, 2);
        add(Items.NETHER_GOLD_ORE, IndustrialContent.CRUSHED_GOLD_ORE, 2);
        add(Items.RAW_GOLD, IndustrialContent.CRUSHED_GOLD_ORE, 2);
        add(Items.COPPER_ORE, IndustrialContent.CRUSHED_COPPER_ORE, 2);
        add(Items.DEEPSLATE_COPPER_ORE, IndustrialContent.CRUSHED_COPPER_ORE, 2);
        add(Items.RAW_COPPER, IndustrialContent.CRUSHED_COPPER_ORE, 2);
        add(IndustrialContent.TIN_ORE, IndustrialContent.CRUSHED_TIN_ORE, 2);
        add(IndustrialContent.DEEPSLATE_TIN_ORE, IndustrialContent.CRUSHED_TIN_ORE, 2);
        add(IndustrialContent.RAW_TIN, IndustrialContent.CRUSHED_TIN_ORE, 2);

        add(Items.STONE, Items.COBBLESTONE, 1);
        // Stone gives cobblestone and cobblestone gives sand, so one stone reaches sand after two
        // passes.
        add(Items.COBBLESTONE, Items.SAND, 1);
        add(Items.GRAVEL, Items.FLINT, 1);
        add(Items.SANDSTONE, Items.SAND, 4);
        add(Items.GLOWSTONE, Items.GLOWSTONE_DUST, 4);
        add(Items.BONE, Items.BONE_MEAL, 5);
        add(Items.BLAZE_ROD, Items.BLAZE_POWDER, 5);
        // Adds one recipe for each item in the wool list, each giving four string.
        for (Item wool : Items.WOOL.asList()) {
            add(wool, Items.STRING, 4);
        }

        add(Items.COAL_ORE, Items.COAL, 2);
        add(Items.DEEPSLATE_COAL_ORE, Items.COAL, 2);
        add(Items.REDSTONE_ORE, Items.REDSTONE, 10);
        add(Items.DEEPSLATE_REDSTONE_ORE, Items.REDSTONE, 10);
        add(Items.LAPIS_ORE, Items.LAPIS_LAZULI, 12);
        add(Items.DEEPSLATE_LAPIS_ORE, Items.LAPIS_LAZULI, 12);
        add(Items.DIAMOND_ORE, Items.DIAMOND, 2);
        add(Items.DEEPSLATE_DIAMOND_ORE, Items.DIAMOND, 2);
        add(Items.EMERALD_ORE, Items.EMERALD, 2);
        add(Items.DEEPSLATE_EMERALD_ORE, Items.EMERALD, 2);
        add(Items.NETHER_QUARTZ_ORE, Items.QUARTZ, 2);
        // Coal and diamond are inputs here for dust, separate from their ore recipes above. The
        // compressor's table is a different map, so its nine-diamond block recipe does not clash
        // with this one.
        add(Items.COAL, AdvancedContent.COAL_DUST, 1);
        add(Items.DIAMOND, AdvancedContent.DIAMOND_DUST, 1);

        // Пыли металлов из слитков.
        add(Items.IRON_INGOT, OreProcessingContent.IRON_DUST, 1);
        add(Items.GOLD_INGOT, OreProcessingContent.GOLD_DUST, 1);
        add(Items.COPPER_INGOT, OreProcessingContent.COPPER_DUST, 1);
        add(IndustrialContent.TIN_INGOT, OreProcessingContent.TIN_DUST, 1);
        add(IndustrialContent.BRONZE_INGOT, OreProcessingContent.BRONZE_DUST, 1);

        // Урановая руда дробится в дроблёнку.
        add(NuclearContent.URANIUM_ORE, NuclearContent.CRUSHED_URANIUM_ORE, 2);
        // Crushed uranium ore gives the same two outputs from either ore block, and the washing
        // and centrifuge tables take it from there.
        add(NuclearContent.DEEPSLATE_URANIUM_ORE, NuclearContent.CRUSHED_URANIUM_ORE, 2);
    }
}
