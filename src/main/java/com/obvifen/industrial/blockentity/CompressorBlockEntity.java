/*
 * A processing machine whose only own logic is the recipe lookup, which it hands to the
 * CompressorRecipes instance. Its constructor passes 1000, 2 and 300 to ProcessingBlockEntity.
 */
package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.recipe.CompressorRecipes;
import com.obvifen.industrial.recipe.MachineRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** The Compressor: its recipes come from {@link CompressorRecipes}. */
public class CompressorBlockEntity extends ProcessingBlockEntity {
    public CompressorBlockEntity(BlockPos pos, BlockState state) {
        super(IndustrialContent.COMPRESSOR_BE, pos, state, MachineKind.COMPRESSOR, 1000, 2, 300);
    }

    @Override
    protected MachineRecipe recipeFor(ServerLevel level, ItemStack input) {
        // Whatever the registry returns for the input stack is passed back unchanged, with no
        // filtering here.
        return CompressorRecipes.INSTANCE.get(input);
    }
}
