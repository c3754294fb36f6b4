package com.obvifen.industrial.energy;

/**
 * Маркер: блок является частью энергосети.
 */
public interface EnergyBlock {
}
