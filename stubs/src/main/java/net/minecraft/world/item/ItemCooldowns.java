// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Per-item cooldowns of a player, counted down by tick(). */
public class ItemCooldowns {
    private final Map<Item, Integer> remaining = new HashMap<>();

    public void addCooldown(ItemStack stack, int ticks) {
        remaining.put(stack.getItem(), ticks);
    }

    public boolean isOnCooldown(ItemStack stack) {
        return remaining.containsKey(stack.getItem());
    }

    public void tick() {
        remaining.replaceAll((item, ticks) -> ticks - 1);
        remaining.values().removeIf(ticks -> ticks <= 0);
    }
}
