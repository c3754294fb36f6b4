// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.commands.arguments.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A parsed item argument. */
public class ItemInput {
    private final Item item;

    public ItemInput(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    public ItemStack createItemStack(int count) {
        return new ItemStack(item, count);
    }
}
