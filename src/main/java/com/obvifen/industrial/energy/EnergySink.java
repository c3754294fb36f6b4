package com.obvifen.industrial.energy;

import net.minecraft.core.Direction;

/** Приёмник EU. */
public interface EnergySink {
    /** Принимает ли энергию с этой стороны. */
    boolean acceptsEnergyFrom(Direction side);

    /** Сколько EU машина хочет прямо сейчас. */
    double getDemandedEnergy();

    /** Принимает энергию; возвращает непринятый остаток. */
    double injectEnergy(double amount);

    /**
     * The voltage of this tier limits the packet. A larger packet makes EnergyNet.emit explode the
     * sink.
     */
    int getSinkTier();
}
