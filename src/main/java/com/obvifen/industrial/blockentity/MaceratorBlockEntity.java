/*
 * Supplies ProcessingBlockEntity with recipes: recipeFor answers each input stack from the shared
 * MaceratorRecipes table, and everything else about the machine is inherited from the parent
 * class.
 */
package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.recipe.MaceratorRecipes;
import com.obvifen.industrial.recipe.MachineRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class MaceratorBlockEntity extends ProcessingBlockEntity {

	public MaceratorBlockEntity(BlockPos pos, BlockState state) {
		super(
			IndustrialContent.MACERATOR_BE,
			pos,
			state,
			MachineKind.MACERATOR,
			1_000,
			2,
			300
		);
	}

	@Override
	protected MachineRecipe recipeFor(ServerLevel level, ItemStack input) {
		return MaceratorRecipes.INSTANCE.get(input);
	}
}
