package com.obvifen.industrial.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

/**
 * The Forge Hammer *breaks*: every craft that uses it deals 1 durability damage.
 * Implemented via standard crafting remainders — when the hammer is consumed
 * by a recipe it is replaced with itself plus 1 damage; at full damage it
 * vanishes.
 */
public class ForgeHammerItem extends Item {

    public ForgeHammerItem(Properties properties) {
        super(properties);
    }

    @Override
    public ItemStackTemplate getCraftingRemainder(ItemStack stack) {
        int damaged = stack.getDamageValue() + 1;
        // At the last point of durability the hammer leaves no remainder and is consumed. For
        // example, with max damage 80, damage 79 becomes 80, so null is returned.
        if (damaged >= stack.getMaxDamage()) {
            return null; // broke
        }
        // A count of 1 keeps the remainder a single hammer.
        ItemStack remainder = stack.copyWithCount(1);
        remainder.setDamageValue(damaged);
        return ItemStackTemplate.fromNonEmptyStack(remainder);
    }
}
