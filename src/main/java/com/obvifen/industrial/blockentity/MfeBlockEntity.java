/*
 * Storage cell whose behaviour is all inherited from StorageBlockEntity; it only passes the MFE
 * entity type, machine kind, 4,000,000 and 3 to its parent.
 */
package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.MachineKind;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Tier 3 energy storage cell. */
public class MfeBlockEntity extends StorageBlockEntity {

	public MfeBlockEntity(BlockPos pos, BlockState state) {
		super(IndustrialContent.MFE_BE, pos, state, MachineKind.MFE, 4_000_000, 3);
	}
}
