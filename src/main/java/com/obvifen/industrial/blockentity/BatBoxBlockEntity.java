/*
 * Tier-1 storage entity whose constructor fixes a capacity of 40,000 EU. All of its behaviour
 * comes from StorageBlockEntity.
 */
package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.MachineKind;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** BatBox: tier-1 energy storage. */
public class BatBoxBlockEntity extends StorageBlockEntity {
    public BatBoxBlockEntity(BlockPos pos, BlockState state) {
        super(IndustrialContent.BATBOX_BE, pos, state, MachineKind.BATBOX, 40000, 1);
    }
}
