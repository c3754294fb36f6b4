/*
 * Base for machines that turn one input slot into recipe outputs using stored EU. Each tick,
 * serverTick counts upgrades and rebuilds capacity, tier, cycle length and EU cost. It then drains
 * a battery, calls preTick, looks up the recipe and resets, holds or advances progress. A finished
 * cycle shrinks the input, inserts outputs and calls onFinished. Subclasses supply recipeFor and
 * may override canWork, preTick and onFinished, while the EnergySink methods let the net fill the
 * buffer up to capacity.
 */
package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.energy.EnergySink;
import com.obvifen.industrial.item.UpgradeItem;
import com.obvifen.industrial.recipe.MachineRecipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Основа потребителей, перерабатывающих один входной слот по
 * рецепту. Учитывает апгрейды (разгон, трансформатор, накопитель),
 * разряжает батарею из слота разрядки и раскладывает результаты
 * по выходным слотам.
 */
public abstract class ProcessingBlockEntity extends ElectricBlockEntity implements EnergySink {
    private final int euPerTick;
    private final int duration;
    protected final int inputSlot;
    protected final int dischargeSlot;
    protected final int[] outputSlots;

    protected ProcessingBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                    MachineKind kind, int capacity, int euPerTick, int duration) {
        // Defaults the tier to 1.
        this(type, pos, state, kind, capacity, euPerTick, duration, 1);
    }

    protected ProcessingBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                    MachineKind kind, int capacity, int euPerTick, int duration, int tier) {
        super(type, pos, state, kind, capacity, tier);
        this.euPerTick = euPerTick;
        this.duration = duration;
        // Only a starting value; serverTick overwrites it with the overclocked duration every
        // tick.
        this.progressMax = duration;

        this.inputSlot = slotOf(kind, MachineKind.Role.INPUT);
        this.dischargeSlot = slotOf(kind, MachineKind.Role.DISCHARGE);
        List<Integer> outs = new ArrayList<>();
        // Collected in slot order, which is the order fits and insert fill them.
        for (int i = 0; i < kind.slots.size(); i++) {
            if (kind.slots.get(i).role() == MachineKind.Role.OUTPUT) {
                outs.add(i);
            }
        }
        this.outputSlots = outs.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * Returns the first slot with the role, or -1 when the kind has none; -1 disables the input or
     * discharge slot.
     */
    protected static int slotOf(MachineKind kind, MachineKind.Role role) {
        for (int i = 0; i < kind.slots.size(); i++) {
            if (kind.slots.get(i).role() == role) {
                return i;
            }
        }
        return -1;
    }

    protected abstract MachineRecipe recipeFor(ServerLevel level, ItemStack input);

    protected boolean canWork(ServerLevel level, MachineRecipe recipe) {
        return true;
    }

    protected void preTick(ServerLevel level, boolean powered) {
    }

    protected void onFinished(ServerLevel level, MachineRecipe recipe) {
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        // апгрейды
        int overclockers = 0;
        int transformers = 0;
        int storage = 0;
        // Relies on items having one entry per entry in kind.slots. Counts are per item, so a
        // stack of three overclockers counts as three.
        for (int i = 0; i < items.size(); i++) {
            if (kind.slots.get(i).role() != MachineKind.Role.UPGRADE) {
                continue;
            }
            ItemStack up = items.get(i);
            if (up.getItem() instanceof UpgradeItem upgrade) {
                switch (upgrade.type()) {
                    case OVERCLOCKER -> overclockers += up.getCount();
                    case TRANSFORMER -> transformers += up.getCount();
                    case ENERGY_STORAGE -> storage += up.getCount();
                    default -> {
                    }
                }
            }
        }
        capacity = baseCapacity + 10_000 * storage;
        tier = Math.min(baseTier + transformers, 4);
        // Trims energy left over once storage upgrades are removed.
        if (energy > capacity) {
            energy = capacity;
        }
        // Two overclockers on a 500-tick, 16 EU/t recipe give round(500 × 0.49) = 245 ticks and
        // ceil(16 × 2.56) = 41 EU/t, so 10,045 EU per cycle instead of 8,000. The duration never
        // drops below 1.
        int duration = Math.max(1, (int) Math.round(this.duration * Math.pow(0.7, overclockers)));
        int euPerTick = (int) Math.ceil(this.euPerTick * Math.pow(1.6, overclockers));

        if (dischargeSlot >= 0) {
            dischargeSlot(dischargeSlot);
        }
        progressMax = duration;

        // Receives whether one tick of work is affordable after the battery discharge.
        preTick(level, energy >= euPerTick);

        ItemStack input = inputSlot >= 0 ? items.get(inputSlot) : ItemStack.EMPTY;
        MachineRecipe recipe = input.isEmpty() ? null : recipeFor(level, input);
        boolean working = false;
        // Any blocking condition drops progress to zero, so partial work is lost when input runs
        // out or outputs fill.
        if (recipe == null || input.getCount() < recipe.inputCount() || !fits(recipe.outputs()) || !canWork(level, recipe)) {
            if (progress != 0) {
                progress = 0;
                setChanged();
            }
        } else if (energy < euPerTick) {
            // энергии не хватает — прогресс не падает, просто встаёт
        } else {
            energy -= euPerTick;
            working = true;
            // Using >= also completes a cycle whose progress already passed a duration shortened
            // by newly added overclockers.
            if (++progress >= duration) {
                progress = 0;
                input.shrink(recipe.inputCount());
                for (ItemStack out : recipe.outputs()) {
                    // Copies are inserted so the recipe's own stacks are never changed.
                    insert(out.copy(), false);
                }
                onFinished(level, recipe);
            }
            setChanged();
        }
        setActive(level, pos, state, working);
    }

    /**
     * Simulates on copies of the output slots and places outputs one after another, so several
     * outputs of one recipe compete for the same space; an empty slot takes up to the output's
     * stack size.
     */
    protected boolean fits(List<ItemStack> outputs) {
        List<ItemStack> copy = new ArrayList<>();
        for (int s : outputSlots) {
            copy.add(items.get(s).copy());
        }
        for (ItemStack out : outputs) {
            if (out.isEmpty()) {
                continue;
            }
            int left = out.getCount();
            for (int i = 0; i < copy.size() && left > 0; i++) {
                ItemStack slot = copy.get(i);
                if (slot.isEmpty()) {
                    int moved = Math.min(left, out.getMaxStackSize());
                    copy.set(i, out.copyWithCount(moved));
                    left -= moved;
                } else if (ItemStack.isSameItemSameComponents(slot, out)) {
                    int moved = Math.min(slot.getMaxStackSize() - slot.getCount(), left);
                    slot.grow(moved);
                    left -= moved;
                }
            }
            if (left > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks output slots in order, topping up matching stacks, and the first empty slot takes the
     * whole remainder. With simulate true, slots are left unchanged. Returns what did not fit, or
     * an empty stack.
     */
    protected ItemStack insert(ItemStack stack, boolean simulate) {
        for (int s : outputSlots) {
            if (stack.isEmpty()) {
                break;
            }
            ItemStack slot = items.get(s);
            if (slot.isEmpty()) {
                if (!simulate) {
                    items.set(s, stack.copy());
                }
                return ItemStack.EMPTY;
            }
            if (ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(slot.getMaxStackSize() - slot.getCount(), stack.getCount());
                if (!simulate) {
                    slot.grow(moved);
                }
                stack = stack.copyWithCount(stack.getCount() - moved);
            }
        }
        return stack;
    }

    @Override
    public boolean acceptsEnergyFrom(Direction side) {
        return true;
    }

    @Override
    public double getDemandedEnergy() {
        // Demand equals the free space in the buffer.
        return capacity - energy;
    }

    @Override
    public int getSinkTier() {
        return tier;
    }

    @Override
    public double injectEnergy(double amount) {
        // Accepts up to the free space and returns the rest; with capacity 10,000 and energy
        // 9,990, an offer of 32 leaves 22 rejected.
        double accepted = Math.min(amount, capacity - energy);
        energy += accepted;
        setChanged();
        return amount - accepted;
    }
}
