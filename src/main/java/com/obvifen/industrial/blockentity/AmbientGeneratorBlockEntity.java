package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.energy.EnergyNet;
import com.obvifen.industrial.energy.EnergySource;
import com.obvifen.industrial.energy.EnergyTier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shared base of the ambient generators: they need no fuel and convert their surroundings into EU
 * at a rate that is re-measured periodically. Between measurements the last rate is simply
 * re-applied.
 */
public abstract class AmbientGeneratorBlockEntity extends ElectricBlockEntity implements EnergySource {
    private static final int SLOT_CHARGE = 0;

    private final EnergyNet.Cache routes = new EnergyNet.Cache();
    /** EU added per tick, from the last measurement. */
    private double rate;
    /** Ticks since the last measurement; large forces the first one immediately. */
    private int sinceCheck = Integer.MAX_VALUE / 2;

    protected AmbientGeneratorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                          MachineKind kind, int capacity) {
        super(type, pos, state, kind, capacity, 1);
        // progress carries the rate in hundredths against a progressMax of 1.
        this.progressMax = 1;
    }

    /** Measured rate in EU/tick. */
    protected abstract double measure(ServerLevel level, BlockPos pos);

    /** Ticks between measurements. */
    protected int recheckInterval() {
        return 20;
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        // rate and sinceCheck are not saved, so a reloaded generator starts from the large initial
        // value and measures on its first tick.
        if (++sinceCheck >= recheckInterval()) {
            sinceCheck = 0;
            // A negative measurement counts as zero output.
            rate = Math.max(0.0, measure(level, pos));
        }
        boolean producing = rate > 0.0;
        // Filling is capped at capacity, e.g. capacity 1000, energy 999.5 and rate 2 give 1000.
        if (producing && energy < capacity) {
            energy = Math.min(capacity, energy + rate);
            setChanged();
        }

        // The charge slot is paid before the net, so an item there gets first share of each tick's
        // energy.
        chargeSlot(SLOT_CHARGE);
        EnergyNet.emit(level, pos, this, routes);

        // e.g. a rate of 0.25 EU/t is stored as 25.
        progress = (int) Math.round(rate * 100.0);
        setActive(level, pos, state, producing);
    }

    @Override
    public boolean emitsEnergyTo(Direction side) {
        return true;
    }

    @Override
    public double getOfferedEnergy() {
        // Nothing is offered below 1 EU; otherwise at most the tier's voltage, e.g. energy 5000
        // offers only voltage(tier) if that is smaller.
        return energy >= 1.0 ? Math.min(energy, EnergyTier.voltage(tier)) : 0.0;
    }

    @Override
    public void drawEnergy(double amount) {
        // No bounds check: amount must not exceed what getOfferedEnergy returned.
        energy -= amount;
        setChanged();
    }

    @Override
    public int getSourceTier() {
        return tier;
    }
}
