/*
 * Keeps at most one crafting job on a crafting unit, reports it to a player who uses the block,
 * saves it with the block and drops the job's items when the block is removed. Setting a new job
 * marks the block entity dirty so that the job is saved.
 */
package com.obvifen.storage.block;

import com.obvifen.storage.craft.CraftingJob;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A crafting unit holding an in-progress {@link CraftingJob}. */
public class CraftingUnitBlockEntity extends StorageNodeBlockEntity {
    /**
     * Null while the unit is idle; describe and preRemoveSideEffects both branch on this.
     */
    private CraftingJob job;

    public CraftingUnitBlockEntity(BlockPos pos, BlockState state) {
        super(StorageDevice.CRAFTING_UNIT, pos, state);
    }

    public CraftingJob job() {
        return job;
    }

    public void setJob(CraftingJob job) {
        this.job = job;
        setChanged();
    }

    @Override
    public void describe(Player player) {
        if (job == null) {
            player.sendSystemMessage(Component.translatable("storage.obvifen.cpu_idle")
                    .withStyle(ChatFormatting.GRAY));
        } else {
            player.sendSystemMessage(Component.translatable("storage.obvifen.cpu_job",
                            job.amount(), job.target().create().getHoverName(), job.percent())
                    .withStyle(ChatFormatting.AQUA));
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Drops each stack the job holds at the block position, then clears the job so that a
        // later call finds no job and drops nothing twice.
        if (level != null && job != null) {
            for (ItemStack stack : job.contents()) {
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack);
            }
            job = null;
        }
        super.preRemoveSideEffects(pos, state);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing Job entry loads as null, the idle state; saveAdditional writes no entry for a
        // null job through storeNullable.
        job = input.read("Job", CraftingJob.CODEC).orElse(null);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.storeNullable("Job", CraftingJob.CODEC, job);
    }
}
