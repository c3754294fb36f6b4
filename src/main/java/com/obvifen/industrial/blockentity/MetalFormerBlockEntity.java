/*
 * A processing machine with three recipe tables chosen by a stored mode: 0 for rolling, 1 for
 * cutting, 2 for extruding. The mode changes only through cycleMode, is copied into extra each
 * time preTick runs, and is saved with the block.
 */
package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.CropContent;
import com.obvifen.industrial.recipe.MachineRecipe;
import com.obvifen.industrial.recipe.MetalFormerRecipes;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Metal former: rolls, cuts or extrudes workpieces depending on the mode set by {@link #cycleMode()}. */
public class MetalFormerBlockEntity extends ProcessingBlockEntity {

	private int mode;

	public MetalFormerBlockEntity(BlockPos pos, BlockState state) {
		super(
			CropContent.METAL_FORMER_BE,
			pos,
			state,
			MachineKind.METAL_FORMER,
			4_000,
			10,
			200
		);
	}

	public void cycleMode() {
		// Wraps 2 back to 0. Resetting progress drops any partial work done under the previous
		// mode.
		this.mode = (this.mode + 1) % 3;
		this.progress = 0;
		setChanged();
	}

	@Override
	protected MachineRecipe recipeFor(ServerLevel level, ItemStack input) {
		// Any value other than 1 or 2, including an out-of-range saved value, falls back to
		// rolling.
		return switch (this.mode) {
			case 1 -> MetalFormerRecipes.CUTTING.get(input);
			case 2 -> MetalFormerRecipes.EXTRUDING.get(input);
			default -> MetalFormerRecipes.ROLLING.get(input);
		};
	}

	@Override
	protected void preTick(ServerLevel level, boolean powered) {
		this.extra = this.mode;
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// A missing key means rolling.
		this.mode = input.getIntOr("Mode", 0);
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		output.putInt("Mode", this.mode);
	}
}
