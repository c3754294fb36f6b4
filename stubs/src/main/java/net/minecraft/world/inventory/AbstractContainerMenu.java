// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private final List<ContainerData> dataSlots = new ArrayList<>();
    /** What the client last received through broadcastChanges: slot items, then data values. */
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    /** The client's copy of this menu (set when the server opens it for a player a client mirrors), or null. */
    private AbstractContainerMenu clientCopy;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected void addStandardInventorySlots(Inventory inventory, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, x + col * 18, y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, x + col * 18, y + 58));
        }
    }

    protected void addDataSlots(ContainerData data) {
        dataSlots.add(data);
        for (int i = 0; i < data.getCount(); i++) {
            remoteData.add(0);
        }
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public void setClientCopy(AbstractContainerMenu clientCopy) {
        this.clientCopy = clientCopy;
    }

    public AbstractContainerMenu getClientCopy() {
        return clientCopy;
    }

    /**
     * Sends slots and data to the client: slot items as copies; data as the game's packet carries
     * it, a signed 16-bit short, which the client copy receives through setData.
     */
    public void broadcastChanges() {
        // Re-sends every slot and value on each call; the game sends only those changed since the
        // last broadcast.
        for (int i = 0; i < slots.size(); i++) {
            remoteSlots.set(i, slots.get(i).getItem().copy());
            if (clientCopy != null && i < clientCopy.slots.size()) clientCopy.slots.get(i).set(remoteSlots.get(i).copy());
        }
        if (clientCopy != null) clientCopy.setCarried(carried.copy());
        int index = 0;
        for (ContainerData data : dataSlots) {
            for (int i = 0; i < data.getCount(); i++) {
                remoteData.set(index, (int) (short) data.get(i));
                if (clientCopy != null) clientCopy.setData(index, remoteData.get(index));
                index++;
            }
        }
    }

    public void setData(int id, int value) {
        for (ContainerData data : dataSlots) {
            if (id < data.getCount()) {
                data.set(id, value);
                return;
            }
            id -= data.getCount();
        }
    }

    public void removed(Player player) {
        // Puts the carried stack back even for a removed player; the game drops it then, as it
        // does for a disconnected one.
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        if (input == ContainerInput.QUICK_MOVE) {
            if (slotId < 0 || slotId >= slots.size() || !slots.get(slotId).mayPickup(player)) {
                return;
            }
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItemSameComponents(slots.get(slotId).getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
            return;
        }
        if (input == ContainerInput.PICKUP_ALL) {
            // A double click: the cursor gathers items like it from the menu's slots, up to a full stack.
            for (Slot from : slots) {
                int room = carried.getMaxStackSize() - carried.getCount();
                if (carried.isEmpty() || room <= 0) break;
                if (ItemStack.isSameItemSameComponents(from.getItem(), carried) && from.mayPickup(player)
                        && canTakeItemForPickAll(carried, from)) {
                    carried.grow(from.remove(Math.min(room, from.getItem().getCount())).getCount());
                }
            }
            return;
        }
        // Any other input falls through to a plain pick-up or place click; the game handles swap,
        // clone, throw and drag inputs separately.
        if (slotId < 0 || slotId >= slots.size()) {
            // An outside click drops nothing here, while the game throws the carried stack.
            return;
        }
        // Skips the game's first step, where an item such as a bundle may take over a click on or
        // with it.
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (!inSlot.isEmpty() && slot.mayPickup(player)) {
                int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                carried = slot.remove(amount);
                slot.onTake(player, carried);
            }
        } else if (slot.mayPlace(carried)) {
            if (inSlot.isEmpty()) {
                int amount = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried));
                slot.setByPlayer(carried.copyWithCount(amount));
                carried.shrink(amount);
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int room = slot.getMaxStackSize(inSlot) - inSlot.getCount();
                int amount = Math.min(button == 0 ? carried.getCount() : 1, room);
                if (amount > 0) {
                    inSlot.grow(amount);
                    carried.shrink(amount);
                    slot.setChanged();
                }
            } else if (carried.getCount() <= slot.getMaxStackSize(carried) && slot.mayPickup(player)) {
                ItemStack previous = inSlot;
                slot.setByPlayer(carried);
                carried = previous;
            }
            if (carried.isEmpty()) {
                carried = ItemStack.EMPTY;
            }
        }
    }

    public boolean canTakeItemForPickAll(ItemStack carried, Slot slot) {
        return true;
    }

    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverse) {
        boolean moved = false;
        if (stack.getMaxStackSize() > 1) {
            for (int n = 0; n < endIndex - startIndex && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? endIndex - 1 - n : startIndex + n);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int room = slot.getMaxStackSize(target) - target.getCount();
                    int amount = Math.min(room, stack.getCount());
                    if (amount > 0) {
                        target.grow(amount);
                        stack.shrink(amount);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int n = 0; n < endIndex - startIndex && !stack.isEmpty(); n++) {
            Slot slot = slots.get(reverse ? endIndex - 1 - n : startIndex + n);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                int amount = Math.min(stack.getCount(), slot.getMaxStackSize(stack));
                slot.setByPlayer(stack.copyWithCount(amount));
                stack.shrink(amount);
                moved = true;
                break;
            }
        }
        return moved;
    }
}
