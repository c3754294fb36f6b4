/*
 * Fills the compressor's recipe table, which maps each input item to one recipe: an input count
 * and a single output. The table is filled on the first lookup through the shared Table logic.
 * Each add keys its recipe by input item, so a later add for the same item would replace an
 * earlier one.
 */
package com.obvifen.industrial.recipe;

import com.obvifen.industrial.AdvancedContent;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Items;

/** Таблица «Компрессор»: сжатие в плотные блоки и материалы. */
public final class CompressorRecipes extends MachineRecipe.Table {

    /**
     * The one shared instance; its map is built when get is first called on it.
     */
    public static final CompressorRecipes INSTANCE = new CompressorRecipes();

    @Override
    protected void fill() {
        add(Items.SNOWBALL, 4, Items.SNOW_BLOCK, 1);
        // The three-argument add takes one input, so one snow block gives one ice, while the lines
        // around it need four or nine inputs.
        add(Items.SNOW_BLOCK, Items.ICE, 1);
        add(Items.ICE, 9, Items.PACKED_ICE, 1);
        add(Items.PACKED_ICE, 9, Items.BLUE_ICE, 1);

        add(Items.SAND, 4, Items.SANDSTONE, 1);
        add(Items.RED_SAND, 4, Items.RED_SANDSTONE, 1);
        add(Items.CLAY_BALL, 4, Items.CLAY, 1);
        add(Items.BRICK, 4, Items.BRICKS, 1);
        add(Items.NETHER_BRICK, 4, Items.NETHER_BRICKS, 1);
        add(Items.QUARTZ, 4, Items.QUARTZ_BLOCK, 1);
        add(Items.GLOWSTONE_DUST, 4, Items.GLOWSTONE, 1);

        add(Items.IRON_INGOT, 9, Items.IRON_BLOCK, 1);
        add(Items.GOLD_INGOT, 9, Items.GOLD_BLOCK, 1);
        // The copper block is looked up in the built-in item registry by its default-namespace id
        // rather than through an Items field.
        add(Items.COPPER_INGOT, 9, BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("copper_block")), 1);
        add(Items.DIAMOND, 9, Items.DIAMOND_BLOCK, 1);
        add(Items.EMERALD, 9, Items.EMERALD_BLOCK, 1);
        add(Items.LAPIS_LAZULI, 9, Items.LAPIS_BLOCK, 1);
        add(Items.REDSTONE, 9, Items.REDSTONE_BLOCK, 1);
        add(Items.COAL, 9, Items.COAL_BLOCK, 1);

        add(AdvancedContent.ENERGIUM_DUST, 9, AdvancedContent.ENERGY_CRYSTAL, 1);
        add(AdvancedContent.CARBON_MESH, AdvancedContent.CARBON_PLATE, 1);
        add(AdvancedContent.MIXED_METAL_INGOT, AdvancedContent.ADVANCED_ALLOY, 1);
    }
}
