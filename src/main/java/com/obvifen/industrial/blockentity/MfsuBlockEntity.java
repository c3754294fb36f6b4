package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.Stage6Content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Tier 4 energy storage cell. */
public class MfsuBlockEntity extends StorageBlockEntity {

	public MfsuBlockEntity(BlockPos pos, BlockState state) {
		// The tier is passed as 4, matching the class comment. The other number is handed on to
		// StorageBlockEntity.
		super(Stage6Content.MFSU_BE, pos, state, MachineKind.MFSU, 40_000_000, 4);
	}
}
