/*
 * Serves as a shared base for energy storage blocks. It is a sink on every side except the facing
 * one and a source only through the facing side. On each server tick it works the charge slot,
 * then the discharge slot, then emits into the energy net using its cached routes. It then copies
 * the stored amount into progress. Each offer to the net is capped at the voltage of the block's
 * tier.
 */
package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.energy.EnergyNet;
import com.obvifen.industrial.energy.EnergySink;
import com.obvifen.industrial.energy.EnergySource;
import com.obvifen.industrial.energy.EnergyTier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Общая основа энергохранилищ: накапливает ОТ, принимает со всех сторон, кроме
 * лицевой, и отдаёт только через лицевую. Умеет заряжать и разряжать предметы в слотах.
 */
public class StorageBlockEntity extends ElectricBlockEntity implements EnergySource, EnergySink {

    private static final int SLOT_CHARGE = 0;
    private static final int SLOT_DISCHARGE = 1;

    /**
     * Belongs to this block and is passed to EnergyNet.emit on every tick.
     */
    private final EnergyNet.Cache routes = new EnergyNet.Cache();

    public StorageBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                              MachineKind kind, int capacity, int tier) {
        super(type, pos, state, kind, capacity, tier);
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        chargeSlot(SLOT_CHARGE);
        dischargeSlot(SLOT_DISCHARGE);
        EnergyNet.emit(level, pos, this, routes);
        // The stored energy is truncated to an int, so 1234.7 becomes 1234.
        progress = (int) energy;
    }

    // --- EnergySource: отдаёт только через лицевую сторону ---

    @Override
    public boolean emitsEnergyTo(Direction side) {
        // This is the exact complement of acceptsEnergyFrom, so the facing side only ever outputs.
        return side == facing();
    }

    @Override
    public boolean acceptsEnergyFrom(Direction side) {
        return side != facing();
    }

    @Override
    public double getOfferedEnergy() {
        // The offer is the smaller of the stored energy and the tier voltage. For example, 50
        // stored below that voltage offers 50.
        return Math.min(energy, EnergyTier.voltage(tier));
    }

    @Override
    public void drawEnergy(double amount) {
        // Assumes the caller takes no more than getOfferedEnergy returned, because nothing here
        // holds energy at zero or above.
        energy -= amount;
        setChanged();
    }

    @Override
    public int getSourceTier() {
        return tier;
    }

    // --- EnergySink: принимает со всех сторон, кроме лицевой ---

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
        // Returns the part that did not fit. For example, with capacity 1000, 900 stored and 150
        // offered, it accepts 100 and returns 50.
        double accepted = Math.min(amount, capacity - energy);
        energy += accepted;
        setChanged();
        return amount - accepted;
    }
}
