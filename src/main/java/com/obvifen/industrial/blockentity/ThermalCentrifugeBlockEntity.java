/*
 * Runs as a processing machine that needs heat. On each preTick, if the input has a centrifuge
 * recipe, it spends 1 energy to add 1 heat, up to MAX_HEAT. With no such input it loses 1 heat
 * every 4 game ticks. canWork allows a recipe only once heat reaches that recipe's heat. Heat is
 * saved under "Heat" and copied into extra.
 */
package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.OreProcessingContent;
import com.obvifen.industrial.recipe.MachineRecipe;
import com.obvifen.industrial.recipe.OreProcessingRecipes;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Термоцентрифуга: работает, только когда нагрета до температуры рецепта. Нагрев
 * расходует ОТ, пока загружено подходящее сырьё; в простое машина остывает.
 */
public class ThermalCentrifugeBlockEntity extends ProcessingBlockEntity {

    /**
     * At one point per tick, heating from cold to this cap takes 5000 ticks, and cooling back down
     * from it takes 20000 ticks.
     */
    public static final int MAX_HEAT = 5000;

    private int heat;

    public ThermalCentrifugeBlockEntity(BlockPos pos, BlockState state) {
        super(OreProcessingContent.THERMAL_CENTRIFUGE_BE, pos, state,
                MachineKind.THERMAL_CENTRIFUGE, 30_000, 48, 500, 2);
    }

    @Override
    protected MachineRecipe recipeFor(ServerLevel level, ItemStack input) {
        // Returns null when the input has no centrifuge recipe.
        return OreProcessingRecipes.CENTRIFUGE.get(input);
    }

    @Override
    protected void preTick(ServerLevel level, boolean powered) {
        // Греется, пока есть что отжимать; остывает в простое.
        ItemStack input = items.get(inputSlot);
        boolean loaded = !input.isEmpty() && OreProcessingRecipes.CENTRIFUGE.get(input) != null;
        // If a valid input is loaded but there is no energy, neither branch runs and the heat is
        // held.
        if (loaded && energy >= 1 && heat < MAX_HEAT) {
            energy -= 1;
            heat++;
            setChanged();
        } else if (!loaded && heat > 0 && level.getGameTime() % 4 == 0) {
            heat--;
            setChanged();
        }
        extra = heat;
    }

    @Override
    protected boolean canWork(ServerLevel level, MachineRecipe recipe) {
        // For example, a recipe with heat 3000 waits for 3000 heated ticks starting from cold.
        return heat >= recipe.heat();
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A save without "Heat" starts the machine cold at 0.
        heat = input.getIntOr("Heat", 0);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("Heat", heat);
    }
}
