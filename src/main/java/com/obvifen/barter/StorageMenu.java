/*
 * Opens a 9x6 chest view straight onto a shop's stock or payments container, so item moves go
 * directly into the shop. It notifies BarterModule once the view closes.
 */
package com.obvifen.barter;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;

public final class StorageMenu extends ChestMenu {
    private final BarterModule barter;
    private final Shop shop;

    public StorageMenu(int containerId, Inventory inventory, BarterModule barter, Shop shop, boolean stock) {
        super(MenuType.GENERIC_9x6, containerId, inventory, stock ? shop.stock : shop.payments, 6);
        this.barter = barter;
        this.shop = shop;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Runs after super.removed, so the change is reported once the player's carried item has
        // been handled.
        barter.onShopChanged(shop);
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
