package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.MiningContent;
import com.obvifen.industrial.crop.CropBlock;
import com.obvifen.industrial.crop.CropBlockEntity;
import com.obvifen.industrial.crop.CropType;
import com.obvifen.industrial.energy.EnergySink;
import com.obvifen.industrial.item.UpgradeItem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Crop Harvester: sweeps the field around and beneath itself and, for EU, harvests every
 * mature plant it reaches into its own output slots.
 *
 * <p>When the output slots cannot hold a harvest the crop is left standing.</p>
 */
public class CropHarvesterBlockEntity extends ElectricBlockEntity implements EnergySink {
    private static final int EU_PER_HARVEST = 100;

    private static final int SLOT_DISCHARGE = 0;
    private static final int FIRST_OUTPUT = 1;
    private static final int OUTPUTS = 9;
    private static final int SLOT_UPGRADE = 10;

    private static final int RADIUS = 4;

    /** Position in the sweep, so the field is crossed over a few ticks rather than every tick. */
    private int cursor;

    public CropHarvesterBlockEntity(BlockPos pos, BlockState state) {
        super(MiningContent.CROP_HARVESTER_BE, pos, state, MachineKind.CROP_HARVESTER, 10_000, 1);
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        dischargeSlot(SLOT_DISCHARGE);

        int checks = 1; // blocks examined this tick, overclockers add to it
        ItemStack upgrades = items.get(SLOT_UPGRADE);
        // Every overclocker in the stack adds one check, e.g. a stack of 4 examines 5 blocks per
        // tick.
        if (upgrades.getItem() instanceof UpgradeItem u && u.type() == UpgradeItem.Type.OVERCLOCKER) {
            checks += upgrades.getCount();
        }

        boolean worked = false;
        // side is 9, so each layer has 81 positions and the cursor cycles through 162 across two
        // layers.
        int side = RADIUS * 2 + 1;
        // Stops once less than one harvest's EU remains. Checks that find nothing cost no energy.
        for (int i = 0; i < checks && energy >= EU_PER_HARVEST; i++) {
            cursor = (cursor + 1) % (side * side * 2); // two layers deep
            int layer = cursor / (side * side);
            int at = cursor % (side * side);
            // Layer 0 is the machine's own level and layer 1 is one block below it. For example,
            // cursor 90 gives layer 1 and at 9, which is offset (-4, -1, -3).
            BlockPos p = pos.offset(at % side - RADIUS, -layer, at / side - RADIUS);
            if (harvestAt(level, p)) {
                energy -= EU_PER_HARVEST;
                worked = true;
            }
        }
        if (worked) {
            setChanged();
        }
        // Active means enough EU for one more harvest, whether or not anything was harvested this
        // tick.
        setActive(level, pos, state, energy >= EU_PER_HARVEST);
    }

    private boolean harvestAt(ServerLevel level, BlockPos p) {
        BlockState s = level.getBlockState(p);

        if (s.getBlock() instanceof CropBlock) {
            CropType t = s.getValue(CropBlock.CROP);
            // Mod crops are harvested only when they are a plant type and at AGE 3 or more.
            if (!t.isPlant() || s.getValue(CropBlock.AGE) < CropType.MAX_AGE) {
                return false; // a weed, or too young to harvest
            }
            if (!(level.getBlockEntity(p) instanceof CropBlockEntity crop)) {
                return false;
            }
            // Space is checked against t.produce(8) before harvestDrops is called, so full outputs
            // leave the crop untouched.
            if (!fits(t.produce(8))) {
                return false;
            }
            insert(crop.harvestDrops(level, p, s));
            return true;
        }

        // Vanilla crops: harvested at max age and replanted at age 0.
        if (s.getBlock() instanceof net.minecraft.world.level.block.CropBlock vanilla
                && vanilla.isMaxAge(s)) {
            // No entity or tool is passed, so drops are rolled as for a plain break.
            List<ItemStack> drops = Block.getDrops(s, level, p, null);
            // One seed is kept back for the replant.
            for (ItemStack d : drops) {
                // The seed is the drop whose BlockItem places this same crop block. Only one item
                // of the first such stack is held back. The crop is replanted even when no seed
                // dropped.
                if (d.getItem() instanceof BlockItem bi
                        && bi.getBlock() == s.getBlock()) {
                    d.shrink(1);
                    break;
                }
            }
            // All-or-nothing: every remaining drop must fit before any is inserted. Each is tried
            // in the room the ones before it leave, and the outputs are put back afterwards.
            List<ItemStack> outputs = items.subList(FIRST_OUTPUT, FIRST_OUTPUT + OUTPUTS).stream().map(ItemStack::copy).toList();
            try {
                for (ItemStack d : drops) {
                    if (!d.isEmpty() && !fits(d)) {
                        return false;
                    }
                    insert(d.copy());
                }
            } finally {
                for (int i = 0; i < OUTPUTS; i++) items.set(FIRST_OUTPUT + i, outputs.get(i));
            }
            for (ItemStack d : drops) {
                if (!d.isEmpty()) {
                    insert(d);
                }
            }
            // Replants at age 0 in place of breaking the block.
            level.setBlock(p, vanilla.getStateForAge(0), Block.UPDATE_ALL);
            return true;
        }
        return false;
    }

    /**
     * An empty slot counts as a full stack of room. A matching slot counts only its free space,
     * e.g. 20 items against a slot holding 50/64 leaves 6 that need another slot.
     */
    private boolean fits(ItemStack stack) {
        if (stack.isEmpty()) {
            return true;
        }
        int left = stack.getCount();
        for (int i = FIRST_OUTPUT; i < FIRST_OUTPUT + OUTPUTS && left > 0; i++) {
            ItemStack slot = items.get(i);
            if (slot.isEmpty()) {
                left -= stack.getMaxStackSize();
            } else if (ItemStack.isSameItemSameComponents(slot, stack)) {
                left -= slot.getMaxStackSize() - slot.getCount();
            }
        }
        return left <= 0;
    }

    private void insert(ItemStack stack) {
        // Matching stacks are topped up in slot order. The first empty slot reached takes a copy
        // of whatever is left and ends the loop.
        for (int i = FIRST_OUTPUT; i < FIRST_OUTPUT + OUTPUTS && !stack.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (slot.isEmpty()) {
                items.set(i, stack.copy());
                return;
            }
            if (ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(slot.getMaxStackSize() - slot.getCount(), stack.getCount());
                slot.grow(moved);
                stack.shrink(moved);
            }
        }
    }

    @Override
    public boolean acceptsEnergyFrom(Direction side) {
        return true;
    }

    @Override
    public double getDemandedEnergy() {
        // Demand is the buffer's free space.
        return capacity - energy;
    }

    @Override
    public int getSinkTier() {
        return tier;
    }

    @Override
    public double injectEnergy(double amount) {
        // Returns the part that did not fit, e.g. capacity 10000, energy 9950 and amount 128
        // accept 50 and return 78.
        double accepted = Math.min(amount, capacity - energy);
        energy += accepted;
        setChanged();
        return amount - accepted;
    }
}
