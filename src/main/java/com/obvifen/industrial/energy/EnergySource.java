package com.obvifen.industrial.energy;

import net.minecraft.core.Direction;

/** Источник EU. */
public interface EnergySource {
    /** Разрешён ли вывод из этой стороны (сайдовый IO машины). */
    boolean emitsEnergyTo(Direction side);

    /** Сколько EU источник готов отдать за тик. */
    double getOfferedEnergy();

    /** Списать реально отданное. */
    void drawEnergy(double amount);

    /** Тир источника: ограничивает напряжение пакета. */
    int getSourceTier();
}
