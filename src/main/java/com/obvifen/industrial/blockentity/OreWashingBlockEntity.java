/*
 * Washes ore using the WASHING recipe table, but only while the tank holds at least 1,000 water.
 * preTick runs each tick before the base class checks the recipe, moving at most one water bucket
 * per tick into the tank and returning the empty bucket. canWork blocks the cycle when water is
 * short, which also resets progress, and onFinished spends 1,000 once the outputs are inserted.
 */
package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.OreProcessingContent;
import com.obvifen.industrial.recipe.MachineRecipe;
import com.obvifen.industrial.recipe.OreProcessingRecipes;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Промывочная. Для работы требуется вода, залитая ведром в
 * отдельный слот; каждый цикл расходует 1000 ед. воды.
 */
public class OreWashingBlockEntity extends ProcessingBlockEntity {
    /**
     * Holds eight fills of 1,000.
     */
    public static final int TANK = 8_000;

    private final int waterIn = slotOf(MachineKind.ORE_WASHING_PLANT, MachineKind.Role.WATER_IN);
    private final int bucketOut = slotOf(MachineKind.ORE_WASHING_PLANT, MachineKind.Role.BUCKET_OUT);

    private int water;

    public OreWashingBlockEntity(BlockPos pos, BlockState state) {
        // 10,000 EU capacity, 16 EU per tick and 500 ticks per cycle before overclocking.
        super(OreProcessingContent.ORE_WASHING_PLANT_BE, pos, state,
                MachineKind.ORE_WASHING_PLANT, 10_000, 16, 500);
    }

    @Override
    protected MachineRecipe recipeFor(ServerLevel level, ItemStack input) {
        return OreProcessingRecipes.WASHING.get(input);
    }

    @Override
    protected void preTick(ServerLevel level, boolean powered) {
        // Заливка ведра воды в бак, пустое ведро уходит в выходной слот.
        ItemStack in = items.get(waterIn);
        ItemStack out = items.get(bucketOut);
        // Needs room for a whole bucket, and an output slot that is empty or holds buckets below a
        // full stack; && binds tighter than ||.
        if (in.is(Items.WATER_BUCKET) && water + 1000 <= TANK
                && (out.isEmpty() || out.is(Items.BUCKET)
                && out.getCount() < out.getMaxStackSize())) {
            water += 1000;
            in.shrink(1);
            if (out.isEmpty()) {
                items.set(bucketOut, new ItemStack(Items.BUCKET));
            } else {
                out.grow(1);
            }
            setChanged();
        }
        // Exposes the water level through extra on every tick.
        extra = water;
    }

    @Override
    protected boolean canWork(ServerLevel level, MachineRecipe recipe) {
        return water >= 1_000;
    }

    @Override
    protected void onFinished(ServerLevel level, MachineRecipe recipe) {
        water -= 1_000;
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        water = input.getIntOr("Water", 0);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("Water", water);
    }
}
