/*
 * Holds three separate recipe tables for the metal former, one per forming mode. Each is an
 * anonymous Table with its own lazily filled map, so the same input can appear in more than one.
 * For example, a copper ingot becomes one plate when rolling and three copper cables when
 * extruding.
 */
package com.obvifen.industrial.recipe;

import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.AdvancedContent;

import net.minecraft.world.item.Items;

/** Рецепты металлоформера по режимам: вальцовка, резка, экструзия. */
public final class MetalFormerRecipes {

    /**
     * Rolling turns each ingot into one plate; the plates it makes are the inputs of CUTTING.
     */
    public static final MachineRecipe.Table ROLLING = new MachineRecipe.Table() {
        @Override
        protected void fill() {
            add(Items.IRON_INGOT, IndustrialContent.IRON_PLATE, 1);
            add(Items.COPPER_INGOT, IndustrialContent.COPPER_PLATE, 1);
            add(IndustrialContent.TIN_INGOT, IndustrialContent.TIN_PLATE, 1);
            add(IndustrialContent.BRONZE_INGOT, AdvancedContent.BRONZE_PLATE, 1);
        }
    };

    public static final MachineRecipe.Table CUTTING = new MachineRecipe.Table() {
        @Override
        protected void fill() {
            add(IndustrialContent.COPPER_PLATE, IndustrialContent.COPPER_CABLE, 2);
            add(IndustrialContent.TIN_PLATE, IndustrialContent.TIN_CABLE, 3);
            // Iron plate is cut into four HV cables. EXTRUDING reaches the same four from refined
            // iron.
            add(IndustrialContent.IRON_PLATE, AdvancedContent.HV_CABLE, 4);
        }
    };

    public static final MachineRecipe.Table EXTRUDING = new MachineRecipe.Table() {
        @Override
        protected void fill() {
            add(Items.COPPER_INGOT, IndustrialContent.COPPER_CABLE, 3);
            add(IndustrialContent.TIN_INGOT, IndustrialContent.TIN_CABLE, 3);
            add(Items.GOLD_INGOT, IndustrialContent.GOLD_CABLE, 4);
            add(AdvancedContent.REFINED_IRON, AdvancedContent.HV_CABLE, 4);
        }
    };

    private MetalFormerRecipes() {
    }
}
