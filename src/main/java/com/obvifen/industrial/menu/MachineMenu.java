/*
 * Declares the screen handler for every electric machine kind. It lays out the machine's slots
 * from its slot specs and then the player's inventory. Slot rules come from each slot's role
 * through accepts. Eight synced data values hold energy, capacity, progress and two extras. On the
 * server the container and data belong to the machine; on the client they are placeholders that
 * the synced values fill. Shift-clicks move a stack from a machine slot into the player's
 * inventory, or from the player's inventory into accepting machine slots, falling back to moving
 * between main inventory and hotbar.
 */
package com.obvifen.industrial.menu;

import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.AdvancedContent;
import com.obvifen.industrial.MiningContent;
import com.obvifen.industrial.blockentity.MetalFormerBlockEntity;
import com.obvifen.industrial.item.ElectricItem;
import com.obvifen.industrial.item.ReactorComponentItem;
import com.obvifen.industrial.item.UpgradeItem;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class MachineMenu extends AbstractContainerMenu {

    private final MachineKind kind;
    /**
     * The machine's own inventory on the server, a SimpleContainer placeholder on the client;
     * stillValid and the metal former button both go through it.
     */
    private final Container container;
    /**
     * Eight values: 0 and 1 are energy halves, 2 and 3 capacity halves, 4 progress, 5 progress
     * maximum, 6 and 7 extras, with 7 also giving the reactor column count.
     */
    private final ContainerData data;
    private final Level level;

    /** Клиентский конструктор: контейнер и данные — заполнители. */
    public MachineMenu(MachineKind kind, int id, Inventory inv) {
        // The placeholder is sized from the same slot list the other constructor walks, and its
        // eight data values match the indices the accessors read.
        this(kind, id, inv, new SimpleContainer(kind.slots.size()), new SimpleContainerData(8));
    }

    public MachineMenu(MachineKind kind, int id, Inventory inv, Container container, ContainerData data) {
        super(IndustrialContent.menuType(kind), id);
        this.kind = kind;
        this.container = container;
        this.data = data;
        // Kept for FUEL checks in accepts, which need the level's fuel table.
        this.level = inv.player.level();

        // Machine slots take menu indices 0 to n-1, matching container indices, and quickMoveStack
        // relies on this to tell machine slots from player slots.
        for (int i = 0; i < kind.slots.size(); i++) {
            MachineKind.SlotSpec spec = kind.slots.get(i);
            addSlot(new Slot(container, i, spec.x(), spec.y()) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    // An inactive reactor slot refuses items even if the role would accept them.
                    return isActive() && MachineMenu.accepts(spec.role(), stack, level);
                }

                // The column comes from the slot's x: (x-8)/18, so x=8 is column 0 and x=62 is
                // column 3, which stays inactive while reactorColumns() is 3.
                @Override
                public boolean isActive() {
                    // Реактор: слоты за пределами активных столбцов неактивны.
                    return !(spec.role() == MachineKind.Role.REACTOR
                            && (spec.x() - 8) / 18 >= reactorColumns());
                }

                @Override
                public int getMaxStackSize() {
                    // Зарядный/разрядный слот держит один предмет; редстоун — стопкой.
                    if (spec.role() == MachineKind.Role.CHARGE || spec.role() == MachineKind.Role.DISCHARGE) {
                        // The limit follows the item already in the slot: 64 while it holds
                        // redstone, otherwise 1. An item coming in is weighed below.
                        return getItem().is(Items.REDSTONE) ? 64 : 1;
                    }
                    return super.getMaxStackSize();
                }

                @Override
                public int getMaxStackSize(ItemStack stack) {
                    // An empty charge or discharge slot takes its limit from the incoming item, so
                    // redstone goes in as a stack.
                    if (stack.is(Items.REDSTONE)
                            && (spec.role() == MachineKind.Role.CHARGE || spec.role() == MachineKind.Role.DISCHARGE)) {
                        return stack.getMaxStackSize();
                    }
                    return super.getMaxStackSize(stack);
                }
            });
        }

        // Player slots follow the machine slots, 27 main slots then 9 hotbar slots, which is why
        // quickMoveStack puts the hotbar at machineSlots + 27.
        addStandardInventorySlots(inv, 8, kind.inventoryY());
        // Registers the data values for syncing to the client, so the accessors below read live
        // machine values there.
        addDataSlots(data);
    }

    /** Проверка, что предмет уместен в слот этой роли. */
    public static boolean accepts(MachineKind.Role role, ItemStack stack, Level level) {
        // OUTPUT and BUCKET_OUT refuse every item, so players can only take from them. FUEL with a
        // null level refuses everything.
        return switch (role) {
            case INPUT -> true;
            case FUEL -> level != null && level.fuelValues().isFuel(stack);
            case OUTPUT, BUCKET_OUT -> false;
            case FLUID_IN -> stack.is(Items.LAVA_BUCKET);
            case WATER_IN -> stack.is(Items.WATER_BUCKET);
            case CHARGE -> stack.getItem() instanceof ElectricItem;
            case DISCHARGE -> stack.getItem() instanceof ElectricItem || stack.is(Items.REDSTONE);
            case UPGRADE -> stack.getItem() instanceof UpgradeItem;
            case TOOL -> stack.is(AdvancedContent.MINING_DRILL) || stack.is(AdvancedContent.DIAMOND_DRILL);
            case PIPE -> stack.is(MiningContent.MINING_PIPE.asItem());
            case REACTOR -> stack.getItem() instanceof ReactorComponentItem;
        };
    }

    public MachineKind kind() { return kind; }

    /**
     * The int is split into two 16-bit halves. The low half is masked so a negative short does not
     * spill into the high bits. For example, 70000 is sent as 4464 and 1, and 4464 | (1 << 16) =
     * 70000.
     */
    public int energy() { return (data.get(0) & 0xFFFF) | (data.get(1) << 16); }
    public int capacity() { return (data.get(2) & 0xFFFF) | (data.get(3) << 16); }
    public int progress() { return data.get(4); }
    public int progressMax() { return data.get(5); }
    /**
     * Only extra is masked to 16 bits; extra2 returns index 7 as is, the same value reactorColumns
     * raises to at least 3.
     */
    public int extra() { return data.get(6) & 0xFFFF; }
    public int extra2() { return data.get(7); }

    /** Число активных столбцов реактора (не меньше 3). */
    public int reactorColumns() { return Math.max(3, data.get(7)); }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only button 0 does anything, and only when the container is a metal former. The client's
        // SimpleContainer placeholder never matches, so this returns false there.
        if (id == 0 && container instanceof MetalFormerBlockEntity m) {
            m.cycleMode();
            return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        // An empty slot returns EMPTY, which ends the shift-click.
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();

        int machineSlots = kind.slots.size();
        if (index < machineSlots) {
            // With the last argument true, the stack fills the player slots from the end, so the
            // hotbar is tried before the main inventory.
            if (!moveItemStackTo(stack, machineSlots, slots.size(), true)) return ItemStack.EMPTY;
        } else {
            // Раскладка по слотам машины, принимающим предмет; не вышло — перенос
            // между рюкзаком и хотбаром.
            boolean placed = false;
            // Each machine slot is tried on its own, in order, and only when its mayPlace accepts
            // the stack. The loop stops once the stack is used up. If any part lands in the
            // machine, the remainder stays where it was instead of going to the hotbar.
            for (int i = 0; i < machineSlots && !stack.isEmpty(); i++) {
                if (slots.get(i).mayPlace(stack) && moveItemStackTo(stack, i, i + 1, false)) {
                    placed = true;
                }
            }
            if (!placed) {
                // Main inventory indices run from machineSlots to hotbarStart - 1, and the hotbar
                // runs from hotbarStart to the end.
                int hotbarStart = machineSlots + 27;
                if (index < hotbarStart) {
                    if (!moveItemStackTo(stack, hotbarStart, slots.size(), false)) return ItemStack.EMPTY;
                } else if (!moveItemStackTo(stack, machineSlots, hotbarStart, false)) {
                    return ItemStack.EMPTY;
                }
            }
        }

        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // If the count did not change, nothing moved, and returning EMPTY stops repeated
        // shift-clicks. Otherwise the slot's take handling runs and the original stack is
        // returned.
        if (stack.getCount() == copy.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return copy;
    }
}
