/*
 * Fills the extractor's table; each recipe takes a single input item and gives a set number of one
 * output item.
 */
package com.obvifen.industrial.recipe;

import com.obvifen.industrial.IndustrialContent;

import net.minecraft.world.item.Items;

/** Таблица «Экстрактор». */
public final class ExtractorRecipes extends MachineRecipe.Table {

    public static final ExtractorRecipes INSTANCE = new ExtractorRecipes();

    @Override
    protected void fill() {
        // Sticky resin gives three rubber, while the rubber log and sapling give one each.
        add(IndustrialContent.STICKY_RESIN, IndustrialContent.RUBBER, 3);
        add(IndustrialContent.RUBBER_LOG, IndustrialContent.RUBBER, 1);
        add(IndustrialContent.RUBBER_SAPLING, IndustrialContent.RUBBER, 1);
        add(Items.TNT, Items.GUNPOWDER, 5);
        add(Items.SLIME_BLOCK, Items.SLIME_BALL, 9);
        add(Items.NETHER_WART_BLOCK, Items.NETHER_WART, 9);
    }
}
