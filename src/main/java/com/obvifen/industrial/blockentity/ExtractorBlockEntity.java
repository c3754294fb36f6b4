/*
 * A processing machine whose recipe lookup goes to the ExtractorRecipes instance. Its constructor
 * passes 1000, 2 and 300 to ProcessingBlockEntity.
 */
package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.recipe.ExtractorRecipes;
import com.obvifen.industrial.recipe.MachineRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** The Extractor: its recipes come from {@link ExtractorRecipes}. */
public class ExtractorBlockEntity extends ProcessingBlockEntity {
    public ExtractorBlockEntity(BlockPos pos, BlockState state) {
        super(IndustrialContent.EXTRACTOR_BE, pos, state, MachineKind.EXTRACTOR, 1000, 2, 300);
    }

    @Override
    protected MachineRecipe recipeFor(ServerLevel level, ItemStack input) {
        // The registry's result for the input stack is returned as is.
        return ExtractorRecipes.INSTANCE.get(input);
    }
}
