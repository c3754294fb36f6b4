package com.obvifen.industrial.item;

import com.obvifen.industrial.block.MachineBlock;
import com.obvifen.industrial.energy.EnergyNet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Wrench: turns a machine to its next facing. Machines open their menu on a plain click, so the
 * wrench acts on a sneaking click.
 */
public class WrenchItem extends Item {

    public WrenchItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof MachineBlock machine)) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            Direction facing = state.getValue(MachineBlock.FACING);
            // All six ways in Direction order for kinds that may face up or down, else clockwise.
            Direction next = machine.kind().allDirections
                    ? Direction.values()[(facing.ordinal() + 1) % Direction.values().length]
                    : facing.getClockWise();
            level.setBlock(pos, state.setValue(MachineBlock.FACING, next), Block.UPDATE_ALL);
            // onPlace skips state changes of the same block, so the net is told here; sided
            // machines may now face other neighbours.
            EnergyNet.invalidate(level);
            if (context.getPlayer() != null) {
                context.getItemInHand().hurtAndBreak(1, context.getPlayer(), context.getHand());
            }
        }
        return InteractionResult.SUCCESS;
    }
}
