/*
 * Base for EU machines: it holds a double energy buffer with a capacity and tier, item slots laid
 * out by the MachineKind, and progress fields. Subclasses implement serverTick and call
 * dischargeSlot and chargeSlot to move EU between items and the buffer. They call setActive to
 * switch the block's ACTIVE state. Energy, capacity, progress and two extras reach the menu
 * through one 8-entry ContainerData. Each slot's role decides which faces automation may insert
 * into or extract from. Entering a level or being removed invalidates the energy net, and removal
 * also drops the items.
 */
package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.block.MachineBlock;
import com.obvifen.industrial.energy.EnergyNet;
import com.obvifen.industrial.item.ElectricItem;
import com.obvifen.industrial.menu.MachineMenu;

import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Common base of every EU-powered machine: stored energy, item slots and the vanilla menu plumbing.
 * Subclasses add their work logic inside {@link #serverTick}; everything shown to the client goes
 * through one {@link ContainerData}.
 */
public abstract class ElectricBlockEntity extends BlockEntity implements WorldlyContainer, MenuProvider {
    /**
     * Redstone is only used when a full 800 EU of room is free, so no dust is partly wasted.
     */
    public static final int REDSTONE_EU = 800; // EU per redstone dust

    protected final MachineKind kind;
    /**
     * The slot count is kind.slots.size(), and slot i has the role kind.slots.get(i).role()
     * everywhere below.
     */
    protected final NonNullList<ItemStack> items;

    // Current capacity and tier.
    protected int capacity;
    protected int tier;

    // The capacity and tier the machine was built with.
    protected final int baseCapacity;
    protected final int baseTier;

    /**
     * Kept as a double. It is truncated to an int only when synced.
     */
    protected double energy;
    protected int progress;
    protected int progressMax;
    /** Machine-specific value synced as data slot 6. */
    protected int extra;
    /** Machine-specific value synced as data slot 7. */
    protected int extra2;

    protected final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            // The cast truncates, so 1234.9 EU shows as 1234.
            int e = (int) energy;
            return switch (index) {
                // Energy and capacity are split into 16-bit halves because vanilla sends container
                // data values as shorts. For example, 70000 (0x11170) becomes 4464 in the low slot
                // and 1 in the high slot.
                case 0 -> e & 0xFFFF;
                case 1 -> e >>> 16;
                case 2 -> capacity & 0xFFFF;
                case 3 -> capacity >>> 16;
                case 4 -> progress;
                case 5 -> progressMax;
                case 6 -> extra;
                case 7 -> extra2;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // The server is the only writer.
        }

        @Override
        public int getCount() {
            // Must match the indices 0 to 7 handled in get.
            return 8;
        }
    };

    protected ElectricBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                  MachineKind kind, int capacity, int tier) {
        super(type, pos, state);
        this.kind = kind;
        this.baseCapacity = capacity;
        this.capacity = capacity;
        this.baseTier = tier;
        this.tier = tier;
        // Every slot starts as EMPTY, never null.
        this.items = NonNullList.withSize(kind.slots.size(), ItemStack.EMPTY);
    }

    /** Runs one server tick of the machine's logic. */
    public abstract void serverTick(ServerLevel level, BlockPos pos, BlockState state);

    public double energy() {
        return energy;
    }

    public int capacity() {
        return capacity;
    }

    /** Drains an EU item or redstone placed in the discharge slot into the buffer. */
    protected void dischargeSlot(int slot) {
        ItemStack stack = items.get(slot);
        // Skips the item entirely when the slot is empty or the buffer is already full.
        if (stack.isEmpty() || energy >= capacity) {
            return;
        }
        if (stack.getItem() instanceof ElectricItem) {
            // Asks for at most the free room, capacity minus energy, at the machine's tier, and
            // adds whatever the item reports it gave.
            energy += ElectricItem.discharge(stack, capacity - energy, tier, false);
            setChanged();
        } else if (stack.is(Items.REDSTONE) && capacity - energy >= REDSTONE_EU) {
            energy += REDSTONE_EU;
            stack.shrink(1);
            setChanged();
        }
    }

    /** Pays the buffered EU into a battery/tool sitting in a charge slot. */
    protected void chargeSlot(int slot) {
        ItemStack stack = items.get(slot);
        if (stack.isEmpty() || energy <= 0) {
            return;
        }
        // The item receives up to the whole buffer at this tier, and the int it reports as moved
        // is taken out of energy.
        int moved = ElectricItem.charge(stack, energy, tier, false);
        if (moved > 0) {
            energy -= moved;
            setChanged();
        }
    }

    protected void setActive(Level level, BlockPos pos, BlockState state, boolean active) {
        // The state is written only when ACTIVE actually changes, which avoids a block update on
        // every tick.
        if (state.getValue(MachineBlock.ACTIVE) != active) {
            level.setBlock(pos, state.setValue(MachineBlock.ACTIVE, active), Block.UPDATE_ALL);
        }
    }

    protected Direction facing() {
        return getBlockState().getValue(MachineBlock.FACING);
    }

    @Override
    public void setLevel(Level level) {
        super.setLevel(level);
        // Joining a level can change the cable network, so the net's cached routes are dropped.
        EnergyNet.invalidate(level);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Level may be null here. When it is set, every slot's items are dropped before the net is
        // invalidated.
        if (level != null) {
            Containers.dropContents(level, pos, this);
            EnergyNet.invalidate(level);
        }
    }

    // ---- persistence ----

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Clearing first means slots missing from the saved data end up empty instead of keeping
        // stale stacks.
        items.clear();
        ContainerHelper.loadAllItems(input, items);
        // Missing keys fall back to zero. Capacity, tier, extra and extra2 are not persisted here.
        energy = input.getDoubleOr("Energy", 0.0);
        progress = input.getIntOr("Progress", 0);
        progressMax = input.getIntOr("ProgressMax", 0);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
        output.putDouble("Energy", energy);
        output.putInt("Progress", progress);
        output.putInt("ProgressMax", progressMax);
    }

    // ---- MenuProvider ----

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // The menu gets this container and the shared data, so it reads the same slots and synced
        // values.
        return new MachineMenu(kind, id, inventory, this, data);
    }

    // ---- WorldlyContainer ----

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // setChanged fires only when something was actually removed.
        ItemStack taken = ContainerHelper.removeItem(items, slot, amount);
        if (!taken.isEmpty()) {
            setChanged();
        }
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Unlike removeItem, this does not mark the entity changed.
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        // The stack is stored first and then trimmed in place, so the slot holds the limited
        // stack.
        stack.limitSize(getMaxStackSize(stack));
        setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        items.clear();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Placement rules depend only on the slot's role, the stack and the level.
        return MachineMenu.accepts(kind.slots.get(slot).role(), stack, level);
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // Input, charge and pipe slots from the top, output slots from the bottom,
        // fuel, discharge and fluid slots from the sides.
        return IntStream.range(0, items.size())
                .filter(i -> switch (kind.slots.get(i).role()) {
                    case INPUT -> side == Direction.UP;
                    case OUTPUT -> side == Direction.DOWN;
                    case FLUID_IN, WATER_IN -> side != Direction.UP && side != Direction.DOWN;
                    case BUCKET_OUT -> side == Direction.DOWN;
                    case FUEL, DISCHARGE -> side != Direction.UP && side != Direction.DOWN;
                    case CHARGE -> side == Direction.UP;
                    case PIPE -> side == Direction.UP;
                    case UPGRADE, REACTOR, TOOL -> false;
                }).toArray();
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        // The side is ignored here. Which slots a face can reach is already limited by
        // getSlotsForFace.
        return canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        MachineKind.Role role = kind.slots.get(slot).role();
        // Automation may take from OUTPUT and BUCKET_OUT slots, and from a CHARGE slot only once
        // its electric item is fully charged. A half-charged battery stays put.
        return role == MachineKind.Role.OUTPUT || role == MachineKind.Role.BUCKET_OUT
                || (role == MachineKind.Role.CHARGE && stack.getItem() instanceof ElectricItem item
                && ElectricItem.getCharge(stack) >= item.capacity());
    }
}
