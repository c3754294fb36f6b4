/*
 * Tier-2 storage entity whose constructor fixes a capacity of 300,000 EU. All of its behaviour
 * comes from StorageBlockEntity.
 */
package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.MachineKind;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** CESU: tier-2 energy storage. */
public class CesuBlockEntity extends StorageBlockEntity {
    public CesuBlockEntity(BlockPos pos, BlockState state) {
        super(IndustrialContent.CESU_BE, pos, state, MachineKind.CESU, 300000, 2);
    }
}
