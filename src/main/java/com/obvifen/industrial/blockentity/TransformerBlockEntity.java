/*
 * Joins tier lowTier and tier lowTier + 1. In step-down mode the facing side accepts the higher
 * tier and every other side emits the lower one. A redstone signal switches it to step-up, which
 * swaps the sides and the two tiers. When the mode changes, the energy net is invalidated so its
 * routes are rebuilt. Each tick it emits up to one packet in step-up or up to four in step-down.
 * The buffer holds two packets at the higher voltage.
 */
package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.IndustrialContent;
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
 * Трансформер: мостит два соседних напряжения. В режиме понижения принимает высокое
 * напряжение лицевой стороной и раздаёт низкое остальными; сигнал редстоуна
 * переключает его на повышение, меняя стороны местами.
 */
public class TransformerBlockEntity extends ElectricBlockEntity implements EnergySource, EnergySink {

    /** Низкое напряжение трансформера; высокое — на уровень выше. */
    private final int lowTier;

    /**
     * This block's own route cache, passed to EnergyNet.emit for every packet.
     */
    private final EnergyNet.Cache routes = new EnergyNet.Cache();
    /**
     * false means step-down. The tick sets it to match the redstone signal.
     */
    private boolean stepUp;

    protected TransformerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                     MachineKind kind, int lowTier) {
        // The capacity is two packets at the higher tier's voltage, whichever mode is active.
        super(type, pos, state, kind,
                EnergyTier.voltage(lowTier + 1) * 2 /* буфер на ~два пакета высокой стороны */,
                lowTier);
        this.lowTier = lowTier;
    }

    /**
     * lv, mv and hv build transformers whose low tiers are 1, 2 and 3.
     */
    public static TransformerBlockEntity lv(BlockPos pos, BlockState state) {
        return new TransformerBlockEntity(IndustrialContent.LV_TRANSFORMER_BE, pos, state,
                MachineKind.LV_TRANSFORMER, 1);
    }

    public static TransformerBlockEntity mv(BlockPos pos, BlockState state) {
        return new TransformerBlockEntity(IndustrialContent.MV_TRANSFORMER_BE, pos, state,
                MachineKind.MV_TRANSFORMER, 2);
    }

    public static TransformerBlockEntity hv(BlockPos pos, BlockState state) {
        return new TransformerBlockEntity(IndustrialContent.HV_TRANSFORMER_BE, pos, state,
                MachineKind.HV_TRANSFORMER, 3);
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        boolean powered = level.hasNeighborSignal(pos);
        // The tick only reacts on a change, so a steady signal does not invalidate the net on
        // every tick.
        if (powered != stepUp) {
            stepUp = powered;
            EnergyNet.invalidate(level);
            setChanged();
        }
        // Повышение — один пакет за тик, понижение — до четырёх пакетов;
        // останавливаемся, как только сеть ничего не взяла.
        int packets = stepUp ? 1 : 4;
        // For example, in step-down with energy left, it stops after four emits or at the first
        // emit the net takes nothing from, whichever comes first.
        for (int i = 0; i < packets && energy > 0; i++) {
            if (EnergyNet.emit(level, pos, this, routes) <= 0) break;
        }
        progress = stepUp ? 1 : 0;
        progressMax = 1;
    }

    // --- EnergySink: сторона приёма зависит от режима ---

    @Override
    public boolean acceptsEnergyFrom(Direction side) {
        // The accepting side and the emitting side are complements, so no side both takes and
        // gives.
        return stepUp ? side != facing() : side == facing();
    }

    // --- EnergySource: сторона раздачи — вторая ---

    @Override
    public boolean emitsEnergyTo(Direction side) {
        return stepUp ? side == facing() : side != facing();
    }

    @Override
    public int getSinkTier() {
        // The sink takes the higher tier in step-down and the lower tier in step-up. getSourceTier
        // is always the other one.
        return stepUp ? lowTier : lowTier + 1;
    }

    @Override
    public int getSourceTier() {
        return stepUp ? lowTier + 1 : lowTier;
    }

    @Override
    public double getOfferedEnergy() {
        // In step-up the cap is the higher tier's voltage. In step-down it is the lower one's.
        return Math.min(energy, EnergyTier.voltage(getSourceTier()));
    }

    @Override
    public void drawEnergy(double amount) {
        energy -= amount;
        setChanged();
    }

    @Override
    public double getDemandedEnergy() {
        return capacity - energy;
    }

    @Override
    public double injectEnergy(double amount) {
        // Returns the part that did not fit in the buffer.
        double accepted = Math.min(amount, capacity - energy);
        energy += accepted;
        setChanged();
        return amount - accepted;
    }
}
