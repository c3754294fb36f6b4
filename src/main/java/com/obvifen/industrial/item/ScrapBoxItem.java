/*
 * Opening the box on the server picks one DROPS entry with probability proportional to its weight
 * and looks its id up in the item registry. It gives one of that item to the player, or drops it
 * when the inventory is full. The box is used up unless the player has creative instant-build.
 */
package com.obvifen.industrial.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Scrap box: removes itself, rolls one random cheap item into your inventory
 * (or drops it if full). Loot table lives inline (list of item ids + weights).
 */
public class ScrapBoxItem extends Item {

    /**
     * Each row is an item id string followed by an int weight. The weights sum to 68, so stick at
     * weight 9 comes up 9 times in 68 and each weight-1 entry once in 68.
     */
    private static final Object[][] DROPS = {
            {"minecraft:wooden_hoe", 5},
            {"minecraft:wooden_shovel", 3},
            {"minecraft:wooden_axe", 2},
            {"minecraft:wooden_pickaxe", 2},
            {"minecraft:stick", 9},
            {"minecraft:dirt", 5},
            {"minecraft:grass_block", 3},
            {"minecraft:gravel", 3},
            {"minecraft:netherrack", 2},
            {"minecraft:rotten_flesh", 2},
            {"minecraft:apple", 2},
            {"minecraft:bread", 2},
            {"minecraft:cake", 1},
            {"minecraft:cooked_porkchop", 1},
            {"minecraft:cooked_chicken", 1},
            {"minecraft:leather", 1},
            {"minecraft:feather", 1},
            {"minecraft:bone", 1},
            {"minecraft:glowstone_dust", 1},
            {"minecraft:redstone", 2},
            {"minecraft:coal", 2},
            {"minecraft:iron_ingot", 1},
            {"minecraft:gold_ingot", 1},
            {"minecraft:slime_ball", 1},
            {"minecraft:ender_pearl", 1},
            {"minecraft:blaze_rod", 1},
            {"minecraft:soul_sand", 1},
            {"minecraft:diamond", 1},
            {"obvifen:sticky_resin", 2},
            {"obvifen:rubber", 2},
            {"obvifen:tin_ingot", 1},
            {"obvifen:iron_dust", 1},
            {"obvifen:gold_dust", 1},
            {"obvifen:copper_dust", 1},
            {"obvifen:tin_dust", 1},
            {"obvifen:refined_iron", 1},
    };

    public ScrapBoxItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack box = player.getItemInHand(hand);
        // Rolling and consuming happen only on the server; the client only reports success.
        if (!level.isClientSide()) {
            ItemStack loot = roll(level);
            if (!loot.isEmpty() && !player.getInventory().add(loot)) {
                player.drop(loot, false);
            }
            if (!player.getAbilities().instabuild) {
                box.shrink(1);
            }
            level.playSound(null, player.blockPosition(), SoundEvents.CHEST_OPEN,
                    SoundSource.PLAYERS, 0.5f, 1.4f);
        }
        return InteractionResult.SUCCESS;
    }

    private static ItemStack roll(Level level) {
        int total = 0;
        for (Object[] drop : DROPS) {
            // The total is summed again from the table on every roll.
            total += (int) drop[1];
        }
        // pick is uniform over 0 to total minus 1.
        int pick = level.getRandom().nextInt(total);
        for (Object[] drop : DROPS) {
            // Subtracting weights walks the cumulative ranges. Pick 6 leaves 1 after the hoe's 5,
            // then -2 after the shovel's 3, so the shovel is chosen; picks 0 to 4 give the hoe.
            pick -= (int) drop[1];
            if (pick < 0) {
                Item item = BuiltInRegistries.ITEM
                        .getValue(Identifier.parse((String) drop[0]));
                return new ItemStack(item);
            }
        }
        return ItemStack.EMPTY;
    }
}
