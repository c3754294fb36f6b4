package com.obvifen.industrial.recipe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Рецепт электромашины: сколько входных предметов расходуется, список выходов (обычно один,
 * у промывки и центрифуги несколько) и требуемое тепло.
 */
public record MachineRecipe(int inputCount, List<ItemStack> outputs, int heat) {

    /** Рецепт с одним выходом и без тепла. */
    public MachineRecipe(int inputCount, ItemStack output) {
        // A single-output recipe always requires zero heat.
        this(inputCount, List.of(output), 0);
    }

    public ItemStack output() {
        // This throws if outputs is empty, for example after addMulti was given no pairs.
        return outputs.getFirst();
    }

    /** Таблица рецептов вида машины; заполняется лениво при первом запросе. */
    public abstract static class Table {

        /**
         * This stays null until the first get(). add and addMulti therefore only work from inside
         * fill().
         */
        private Map<Item, MachineRecipe> recipes;

        protected abstract void fill();

        protected void add(ItemLike input, ItemLike output, int outputCount) {
            add(input, 1, output, outputCount);
        }

        /** Несколько выходов: пары «предмет, количество». */
        protected void addMulti(ItemLike input, int heat, Object... outputs) {
            List<ItemStack> out = new ArrayList<>();
            // The arguments must alternate ItemLike and Integer. An odd count throws out of
            // bounds, and a wrong type throws ClassCastException. One input item is always
            // consumed.
            for (int i = 0; i < outputs.length; i += 2) {
                out.add(new ItemStack(((ItemLike) outputs[i]).asItem(),
                        ((Integer) outputs[i + 1]).intValue()));
            }
            recipes.put(input.asItem(), new MachineRecipe(1, List.copyOf(out), heat));
        }

        /** Рецепт с заданным числом входных предметов. */
        protected void add(ItemLike input, int inputCount, ItemLike output, int outputCount) {
            // Adding the same input item again replaces its earlier recipe.
            recipes.put(input.asItem(), new MachineRecipe(inputCount, new ItemStack(output, outputCount)));
        }

        public MachineRecipe get(ItemStack input) {
            // fill() runs only once, at the first lookup rather than when the class loads.
            if (recipes == null) {
                recipes = new HashMap<>();
                fill();
            }
            // A lookup matches by item only, ignoring count and components. It returns null when
            // there is no recipe.
            return recipes.get(input.getItem());
        }
    }
}
