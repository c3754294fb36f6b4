/*
 * Shows a customer a read-only 9x5 chest view of one shop's trade and lets them run it. The
 * constructor and refresh rebuild every display item from the Shop fields. clicked sends slot 22
 * to BarterModule.trade and slot 44 to closing, then redraws so the stock count follows the trade.
 * Every other menu slot ignores clicks, and shift-clicks do nothing, so no item can enter or leave
 * the display container.
 */
package com.obvifen.barter;

import com.obvifen.util.ItemStacks;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class CustomerMenu extends ChestMenu {
    public static final int SLOT_TRADE = 22;
    public static final int SLOT_CLOSE = 44;

    private final BarterModule barter;
    private final Shop shop;

    public CustomerMenu(int containerId, Inventory inventory, BarterModule barter, Shop shop) {
        // A private 45-slot container holds only display items, separate from the shop's own stock
        // and payments containers.
        super(MenuType.GENERIC_9x5, containerId, inventory, new SimpleContainer(45), 5);
        this.barter = barter;
        this.shop = shop;
        refresh();
    }

    public void refresh() {
        Container container = getContainer();
        // Clearing first means each refresh starts blank, so it can be called after any trade
        // without leaving stale items.
        container.clearContent();
        container.setItem(4, Gui.button(Items.BEACON, "&d&l✿ PETALWAY ✿", "&fУютный обмен без валюты &d♡"));
        container.setItem(19, Gui.label(shop.pay, "&d&lТы отдаёшь", "&f" + shop.payAmount + " × " + shop.pay.getHoverName().getString()));
        container.setItem(25, Gui.label(shop.receive, "&d&lТы получаешь", "&f" + shop.receiveAmount + " × " + shop.receive.getHoverName().getString()));
        container.setItem(SLOT_TRADE, Gui.button(Items.EMERALD, "&d&lОБМЕНЯТЬ ♡", "&fНажми, чтобы выполнить обмен",
                "&7Товар: &d" + ItemStacks.count(shop.stock, shop.receive) + " шт."));
        container.setItem(40, Gui.button(Items.CHEST, "&dСостояние магазина", "&fВ наличии: &d" + ItemStacks.count(shop.stock, shop.receive) + " шт.",
                "&7Владелец: &f" + barter.ownerName(shop)));
        container.setItem(SLOT_CLOSE, Gui.button(Items.BARRIER, "&cЗакрыть"));
        Gui.fill(container);
        broadcastChanges();
    }

    @Override
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        if (slotId == SLOT_CLOSE) {
            serverPlayer.closeContainer();
            return;
        }
        if (slotId == SLOT_TRADE) {
            barter.trade(serverPlayer, shop);
            // Redraws after every trade attempt, whatever its outcome, so the stock lines show the
            // current count.
            refresh();
            return;
        }
        // Only clicks in the player's own inventory are passed on; menu slots are display-only.
        if (slotId < 0 || slotId >= getContainer().getContainerSize()) {
            // Shift-clicks are dropped here too, matching quickMoveStack returning nothing.
            if (input == ContainerInput.QUICK_MOVE) {
                return;
            }
            super.clicked(slotId, button, input, player);
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slot) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
