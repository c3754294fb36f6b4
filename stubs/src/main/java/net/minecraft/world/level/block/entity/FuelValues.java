// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.level.block.entity;

import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Burn time in ticks by item. */
public final class FuelValues {
    private final Map<Item, Integer> values;

    public FuelValues(Map<Item, Integer> values) {
        this.values = Map.copyOf(values);
    }

    /**
     * Only five fuels are listed, so items the game burns, such as planks, are not fuel here.
     */
    public static FuelValues vanillaBurnTimes() {
        return new FuelValues(Map.of(
                Items.LAVA_BUCKET, 20000,
                Items.COAL_BLOCK, 16000,
                Items.BLAZE_ROD, 2400,
                Items.COAL, 1600,
                Items.STICK, 100));
    }

    public boolean isFuel(ItemStack stack) {
        return values.containsKey(stack.getItem());
    }

    public int burnDuration(ItemStack stack) {
        return stack.isEmpty() ? 0 : values.getOrDefault(stack.getItem(), 0);
    }
}
