/*
 * Storage cell whose behaviour is all inherited from StorageBlockEntity; it only passes the MFSU
 * entity type, machine kind, 40,000,000 and 4 to its parent.
 */
package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.ElectricArmorContent;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Tier 4 energy storage cell. */
public class MfsuBlockEntity extends StorageBlockEntity {

	public MfsuBlockEntity(BlockPos pos, BlockState state) {
		super(ElectricArmorContent.MFSU_BE, pos, state, MachineKind.MFSU, 40_000_000, 4);
	}
}
