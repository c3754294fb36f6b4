/*
 * A processing machine backed by the vanilla smelting recipes, with its constructor passing 416, 3
 * and 130 to ProcessingBlockEntity.
 */
package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.recipe.MachineRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.state.BlockState;

/** The Electric Furnace: works over the vanilla smelting recipes. */
public class ElectricFurnaceBlockEntity extends ProcessingBlockEntity {
    public ElectricFurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(IndustrialContent.ELECTRIC_FURNACE_BE, pos, state, MachineKind.ELECTRIC_FURNACE, 416, 3, 130);
    }

    @Override
    protected MachineRecipe recipeFor(ServerLevel level, ItemStack input) {
        SingleRecipeInput recipeInput = new SingleRecipeInput(input);
        // Looks up a smelting recipe for the single input stack. A match is wrapped as a
        // MachineRecipe with first argument 1 and a freshly assembled result, and no match gives
        // null.
        return level.recipeAccess().getRecipeFor(RecipeType.SMELTING, recipeInput, level)
                .map(holder -> new MachineRecipe(1, holder.value().assemble(recipeInput)))
                .orElse(null);
    }
}
