/*
 * Holds the washing and centrifuge tables. Their recipes have several outputs and, for the
 * centrifuge, a heat requirement. Each addMulti call takes an input, a heat value and then pairs
 * of item and count, building one recipe that consumes a single input. The first pair becomes the
 * recipe's main output. The two tables have separate maps, so crushed ore has one recipe in each.
 */
package com.obvifen.industrial.recipe;

import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.OreProcessingContent;
import com.obvifen.industrial.NuclearContent;

/** Рецепты промывки и центрифуги. */
public final class OreProcessingRecipes {

    /** Промывка: дроблёнка → очищенная руда, мелкая пыль и каменная пыль. */
    public static final MachineRecipe.Table WASHING = new MachineRecipe.Table() {
        @Override
        protected void fill() {
            // The heat is 0 for every washing recipe. Each crushed metal ore gives one purified
            // ore, two tiny dusts of the same metal and one stone dust.
            addMulti(IndustrialContent.CRUSHED_IRON_ORE, 0,
                    OreProcessingContent.PURIFIED_IRON_ORE, 1, OreProcessingContent.TINY_IRON_DUST, 2,
                    OreProcessingContent.STONE_DUST, 1);
            addMulti(IndustrialContent.CRUSHED_GOLD_ORE, 0,
                    OreProcessingContent.PURIFIED_GOLD_ORE, 1, OreProcessingContent.TINY_GOLD_DUST, 2,
                    OreProcessingContent.STONE_DUST, 1);
            addMulti(IndustrialContent.CRUSHED_COPPER_ORE, 0,
                    OreProcessingContent.PURIFIED_COPPER_ORE, 1, OreProcessingContent.TINY_COPPER_DUST, 2,
                    OreProcessingContent.STONE_DUST, 1);
            addMulti(IndustrialContent.CRUSHED_TIN_ORE, 0,
                    OreProcessingContent.PURIFIED_TIN_ORE, 1, OreProcessingContent.TINY_TIN_DUST, 2,
                    OreProcessingContent.STONE_DUST, 1);
            // Washing crushed uranium gives only two outputs: purified ore and stone dust, with no
            // tiny dust.
            addMulti(NuclearContent.CRUSHED_URANIUM_ORE, 0,
                    NuclearContent.PURIFIED_URANIUM_ORE, 1, OreProcessingContent.STONE_DUST, 1);
        }
    };

    /** Центрифуга: главный металл и сопутствующая пыль; второй аргумент — требуемое тепло. */
    public static final MachineRecipe.Table CENTRIFUGE = new MachineRecipe.Table() {
        @Override
        protected void fill() {
            // The second argument is the heat needed, here 1500. Purified iron gives one iron dust
            // plus one tiny gold dust as its secondary output.
            addMulti(OreProcessingContent.PURIFIED_IRON_ORE, 1500,
                    OreProcessingContent.IRON_DUST, 1, OreProcessingContent.TINY_GOLD_DUST, 1);
            addMulti(OreProcessingContent.PURIFIED_GOLD_ORE, 2000,
                    OreProcessingContent.GOLD_DUST, 1, OreProcessingContent.TINY_COPPER_DUST, 1);
            addMulti(OreProcessingContent.PURIFIED_COPPER_ORE, 1500,
                    OreProcessingContent.COPPER_DUST, 1, OreProcessingContent.TINY_TIN_DUST, 1);
            addMulti(OreProcessingContent.PURIFIED_TIN_ORE, 1000,
                    OreProcessingContent.TIN_DUST, 1, OreProcessingContent.TINY_IRON_DUST, 1);
            // Дроблёнка без промывки: вместо сопутствующей пыли — каменная.
            addMulti(IndustrialContent.CRUSHED_IRON_ORE, 1500,
                    OreProcessingContent.IRON_DUST, 1, OreProcessingContent.TINY_IRON_DUST, 1, OreProcessingContent.STONE_DUST, 1);
            addMulti(IndustrialContent.CRUSHED_GOLD_ORE, 2000,
                    OreProcessingContent.GOLD_DUST, 1, OreProcessingContent.TINY_GOLD_DUST, 1, OreProcessingContent.STONE_DUST, 1);
            addMulti(IndustrialContent.CRUSHED_COPPER_ORE, 1500,
                    OreProcessingContent.COPPER_DUST, 1, OreProcessingContent.TINY_COPPER_DUST, 1, OreProcessingContent.STONE_DUST, 1);
            addMulti(IndustrialContent.CRUSHED_TIN_ORE, 1000,
                    OreProcessingContent.TIN_DUST, 1, OreProcessingContent.TINY_TIN_DUST, 1, OreProcessingContent.STONE_DUST, 1);
            // Purified uranium gives six uranium-238 and one tiny uranium-235 at 3000 heat.
            // Crushed uranium below gives only four uranium-238 and adds stone dust.
            addMulti(NuclearContent.PURIFIED_URANIUM_ORE, 3000,
                    NuclearContent.URANIUM_238, 6, NuclearContent.TINY_URANIUM_235, 1);
            addMulti(NuclearContent.CRUSHED_URANIUM_ORE, 3000,
                    NuclearContent.URANIUM_238, 4, NuclearContent.TINY_URANIUM_235, 1,
                    OreProcessingContent.STONE_DUST, 1);
            // Отработанные стержни: пустые стержни и уран-238.
            addMulti(NuclearContent.DEPLETED_URANIUM_ROD, 4000,
                    NuclearContent.EMPTY_FUEL_ROD, 1, NuclearContent.URANIUM_238, 4);
            // Depleted rod outputs scale with the rod: the single rod gives 1 empty rod and 4
            // uranium-238, the dual gives 2 and 8, and the quad gives 4 and 16, all at 4000 heat.
            addMulti(NuclearContent.DEPLETED_DUAL_URANIUM_ROD, 4000,
                    NuclearContent.EMPTY_FUEL_ROD, 2, NuclearContent.URANIUM_238, 8);
            addMulti(NuclearContent.DEPLETED_QUAD_URANIUM_ROD, 4000,
                    NuclearContent.EMPTY_FUEL_ROD, 4, NuclearContent.URANIUM_238, 16);
        }
    };

    private OreProcessingRecipes() {
    }
}
