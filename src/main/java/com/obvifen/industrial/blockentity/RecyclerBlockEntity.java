/*
 * Lets the processing base recycle any input except scrap, scrap boxes, sticks and snowballs.
 * Every accepted input shares one recipe whose output list is empty. recipeFor filters inputs
 * through blacklisted, canWork allows a run only while one scrap would still fit, and onFinished
 * makes a one-in-eight roll that may add that scrap.
 */
package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.OreProcessingContent;
import com.obvifen.industrial.recipe.MachineRecipe;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Переработчик: принимает любой предмет, кроме лома, коробки лома, палок и снежков.
 * Иногда возвращает лом.
 */
public class RecyclerBlockEntity extends ProcessingBlockEntity {

    /**
     * Shared by every recycler. Its output list is empty, so onFinished is the only source of
     * scrap.
     */
    private static final MachineRecipe RECYCLE = new MachineRecipe(1, List.of(), 0);

    public RecyclerBlockEntity(BlockPos pos, BlockState state) {
        super(OreProcessingContent.RECYCLER_BE, pos, state, MachineKind.RECYCLER, 1000, 1, 45);
    }

    /**
     * Public and static, so other code can reject the same four items. For example, a stick
     * returns true and cobblestone returns false.
     */
    public static boolean blacklisted(ItemStack stack) {
        return stack.is(OreProcessingContent.SCRAP)
                || stack.is(OreProcessingContent.SCRAP_BOX)
                || stack.is(Items.STICK)
                || stack.is(Items.SNOWBALL);
    }

    @Override
    protected MachineRecipe recipeFor(ServerLevel level, ItemStack input) {
        // A null result means the input has no recipe here. For example, a snowball is never
        // processed.
        return blacklisted(input) ? null : RECYCLE;
    }

    @Override
    protected boolean canWork(ServerLevel level, MachineRecipe recipe) {
        // Лом выходит не всегда, но место под него резервируем всегда.
        return fits(List.of(new ItemStack(OreProcessingContent.SCRAP)));
    }

    @Override
    protected void onFinished(ServerLevel level, MachineRecipe recipe) {
        // Один шанс из восьми вернуть лом.
        if (level.getRandom().nextInt(8) == 0) {
            // The scrap goes into output as the same single stack that fits checked in canWork.
            insert(new ItemStack(OreProcessingContent.SCRAP), false);
        }
    }
}
