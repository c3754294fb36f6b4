/*
 * Lets a shop owner edit one shop's trade in a 9x6 chest view. Two template slots pick the paid
 * and received items, four dye buttons step the amounts, and the save button writes everything
 * back to the Shop. Amounts live in menu fields and templates live in the display container until
 * save, so closing without saving leaves the shop unchanged. Save calls BarterModule.onShopChanged
 * and closes the menu, while the stock and payments buttons hand off to BarterModule.openStorage.
 */
package com.obvifen.barter;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EditorMenu extends ChestMenu {
    private static final int SLOT_PAY = 20;
    private static final int SLOT_RECEIVE = 24;
    private static final int SLOT_PAY_MINUS = 29;
    private static final int SLOT_PAY_PLUS = 30;
    private static final int SLOT_RECEIVE_MINUS = 32;
    private static final int SLOT_RECEIVE_PLUS = 33;
    private static final int SLOT_STOCK = 40;
    private static final int SLOT_PAYMENTS = 42;
    private static final int SLOT_SAVE = 49;
    private static final int SLOT_CLOSE = 53;

    private final BarterModule barter;
    private final Shop shop;
    /**
     * Working copies of the shop amounts; edits touch only these until save copies them into the
     * shop.
     */
    private int payAmount;
    private int receiveAmount;

    public EditorMenu(int containerId, Inventory inventory, BarterModule barter, Shop shop) {
        super(MenuType.GENERIC_9x6, containerId, inventory, new SimpleContainer(54), 6);
        this.barter = barter;
        this.shop = shop;
        this.payAmount = shop.payAmount;
        this.receiveAmount = shop.receiveAmount;
        refresh();
    }

    private void refresh() {
        Container container = getContainer();
        // The current templates are read before clearContent wipes the container, and an empty
        // slot falls back to the saved shop item. A redraw after a dye click therefore keeps what
        // the owner placed, but a slot the owner emptied is refilled from the shop on the next
        // redraw.
        ItemStack pay = container.getItem(SLOT_PAY);
        ItemStack receive = container.getItem(SLOT_RECEIVE);
        if (pay.isEmpty() && !shop.pay.isEmpty()) {
            pay = shop.pay.copy();
        }
        if (receive.isEmpty() && !shop.receive.isEmpty()) {
            receive = shop.receive.copy();
        }

        container.clearContent();
        container.setItem(4, Gui.button(Items.BEACON, "&d&l✿ НАСТРОЙКА ОБМЕНА ✿", "&7Положи предметы в два центральных слота."));
        container.setItem(19, Gui.button(Items.NAME_TAG, "&dЧто отдаёт игрок", "&7Слот справа →"));
        container.setItem(23, Gui.button(Items.NAME_TAG, "&dЧто получает игрок", "&7Слот справа →"));
        container.setItem(SLOT_PAY_MINUS, Gui.button(Items.DYE.red(), "&c− Количество отдаваемого", "&fСейчас: &d" + payAmount));
        container.setItem(SLOT_PAY_PLUS, Gui.button(Items.DYE.green(), "&a+ Количество отдаваемого", "&fСейчас: &d" + payAmount));
        container.setItem(SLOT_RECEIVE_MINUS, Gui.button(Items.DYE.red(), "&c− Количество получаемого", "&fСейчас: &d" + receiveAmount));
        container.setItem(SLOT_RECEIVE_PLUS, Gui.button(Items.DYE.green(), "&a+ Количество получаемого", "&fСейчас: &d" + receiveAmount));
        container.setItem(SLOT_STOCK, Gui.button(Items.CHEST, "&dСклад товара", "&fПополнить выдаваемый товар"));
        container.setItem(SLOT_PAYMENTS, Gui.button(Items.GOLD_INGOT, "&dПлатежи", "&fЗабрать предметы, которые игроки отдали"));
        container.setItem(SLOT_SAVE, Gui.button(Items.NETHER_STAR, "&d&lСОХРАНИТЬ ♡", "&fСохранить настройки"));
        container.setItem(SLOT_CLOSE, Gui.button(Items.BARRIER, "&cЗакрыть"));
        Gui.fill(container);
        // The templates are set after Gui.fill, so they replace anything fill placed in those two
        // slots.
        container.setItem(SLOT_PAY, pay);
        container.setItem(SLOT_RECEIVE, receive);
        broadcastChanges();
    }

    @Override
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        if (slotId == SLOT_PAY || slotId == SLOT_RECEIVE) {
            // Template slot: store a single-item copy of the cursor, the cursor itself is kept.
            ItemStack cursor = getCarried();
            if (!cursor.isEmpty()) {
                // For example, a cursor holding 32 iron keeps all 32, and a single iron goes into
                // the slot, so no items are used up.
                ItemStack one = cursor.copy();
                one.setCount(1);
                getContainer().setItem(slotId, one);
            } else {
                // An empty cursor clears the template, which is how the owner removes an item from
                // a slot.
                getContainer().setItem(slotId, ItemStack.EMPTY);
            }
            broadcastChanges();
            return;
        }
        switch (slotId) {
            case SLOT_PAY_MINUS -> {
                // Amounts are clamped to 1..64: minus at 1 stays 1, and plus at 64 stays 64.
                payAmount = Math.max(1, payAmount - 1);
                refresh();
            }
            case SLOT_PAY_PLUS -> {
                payAmount = Math.min(64, payAmount + 1);
                refresh();
            }
            case SLOT_RECEIVE_MINUS -> {
                receiveAmount = Math.max(1, receiveAmount - 1);
                refresh();
            }
            case SLOT_RECEIVE_PLUS -> {
                receiveAmount = Math.min(64, receiveAmount + 1);
                refresh();
            }
            // true opens the shop's stock container and false its payments container, per
            // StorageMenu's constructor.
            case SLOT_STOCK -> barter.openStorage(serverPlayer, shop, true);
            case SLOT_PAYMENTS -> barter.openStorage(serverPlayer, shop, false);
            case SLOT_SAVE -> {
                ItemStack pay = getContainer().getItem(SLOT_PAY);
                ItemStack receive = getContainer().getItem(SLOT_RECEIVE);
                // Save is refused while either template is empty, so every completed save leaves
                // Shop.configured returning true.
                if (pay.isEmpty() || receive.isEmpty()) {
                    barter.message(serverPlayer, "no-items");
                    return;
                }
                // Both templates are stored as fresh one-item copies, so later edits to the menu
                // slots cannot change the saved shop.
                shop.pay = pay.copy();
                shop.pay.setCount(1);
                shop.receive = receive.copy();
                shop.receive.setCount(1);
                shop.payAmount = payAmount;
                shop.receiveAmount = receiveAmount;
                // The shop is announced as changed only after all four trade fields are written.
                barter.onShopChanged(shop);
                barter.message(serverPlayer, "saved", "%shop%", shop.name);
                serverPlayer.closeContainer();
            }
            case SLOT_CLOSE -> serverPlayer.closeContainer();
            default -> {
                // Any other menu slot, such as a label or filler, ignores the click. Only the
                // player's inventory and negative ids reach super, and shift-clicks are dropped.
                if (slotId < 0 || slotId >= getContainer().getContainerSize()) {
                    if (input == ContainerInput.QUICK_MOVE) {
                        return;
                    }
                    super.clicked(slotId, button, input, player);
                }
            }
        }
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack carried, Slot slot) {
        // A double click gathers from the player's inventory only, never the templates or buttons.
        return slot.container != getContainer();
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
