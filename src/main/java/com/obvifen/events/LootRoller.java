/*
 * Picks one item by weight from a named loot pool in the events config and gives it to a player,
 * dropping at their feet whatever the inventory cannot hold. giveFromPool sums the weights, draws
 * a point in that range and walks the entries until the point is used up. resolve turns the chosen
 * id into a registry item, and giveOrDrop hands over the stack.
 */
package com.obvifen.events;

import com.obvifen.config.ObvifenConfig;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Выдача лута по пулу ивента с учётом весов. */
public final class LootRoller {

    private LootRoller() {
    }

    /** Выдаёт один взвешенный предмет из пула. Если предмет не найден в реестре — ничего не выдаётся. */
    public static void giveFromPool(ServerPlayer player, ObvifenConfig.Events cfg, String pool) {
        List<ObvifenConfig.Events.LootEntry> entries = cfg.loot.get(pool);
        if (entries == null || entries.isEmpty()) {
            return;
        }
        RandomSource rnd = player.getRandom();
        double total = 0;
        for (ObvifenConfig.Events.LootEntry entry : entries) {
            // Negative weights count as zero here and in the walk below, so both loops agree on
            // the total.
            total += Math.max(0.0, entry.weight);
        }
        if (total <= 0) {
            return;
        }
        // With weights 3 and 1 the total is 4; a pick of 2.5 falls to or below zero on the first
        // entry, while 3.5 leaves 0.5 and lands on the second.
        double pick = rnd.nextDouble() * total;
        for (ObvifenConfig.Events.LootEntry entry : entries) {
            pick -= Math.max(0.0, entry.weight);
            if (pick <= 0) {
                Item item = resolve(entry.item);
                if (item == null) {
                    return;
                }
                // min is at least 1 and max at least min; min 2 and max 5 give 2 plus nextInt(4),
                // so 2 to 5 items.
                int min = Math.max(1, entry.min);
                int max = Math.max(min, entry.max);
                int amount = min + (max > min ? rnd.nextInt(max - min + 1) : 0);
                giveOrDrop(player, new ItemStack(item, amount));
                return;
            }
        }
    }

    private static Item resolve(String id) {
        // Ids are lowercased; a null id becomes an empty string, and an unparsable id or one
        // missing from the registry yields null.
        Identifier key = Identifier.tryParse(id == null ? "" : id.toLowerCase(Locale.ROOT));
        return key == null ? null : BuiltInRegistries.ITEM.getOptional(key).orElse(null);
    }

    /** Отдаёт предмет в инвентарь, а остаток (если инвентарь полон) кидает у ног. */
    public static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        ItemStack rest = stack.copy();
        // Inventory.add takes items out of the stack it is given, so whatever is left in rest
        // afterwards is the overflow.
        if (player.getInventory().add(rest) && rest.isEmpty()) {
            return;
        }
        if (rest.isEmpty()) {
            return;
        }
        ItemEntity drop = new ItemEntity(player.level(), player.getX(), player.getY() + 0.5, player.getZ(), rest);
        drop.setNoPickUpDelay();
        player.level().addFreshEntity(drop);
    }
}
