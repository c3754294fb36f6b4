package com.obvifen.industrial.energy;

/** Проводник: теряет {@link #getConductionLoss()} на блок и имеет пропускную способность. */
public interface EnergyConductor {
    /** Потери EU на один блок проводника. */
    double getConductionLoss();

    /** Макс. напряжение, которое кабель держит без короткого замыкания (EU/t). */
    int getCapacity();
}
