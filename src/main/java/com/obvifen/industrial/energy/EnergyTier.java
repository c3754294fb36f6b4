/*
 * Maps a tier number to a packet voltage and a display name.
 */
package com.obvifen.industrial.energy;

public final class EnergyTier {
    public static final int LV = 1, MV = 2, HV = 3, EV = 4;

    private EnergyTier() {
    }

    /** Напряжение тира = 8 << 2*n, тир ограничен диапазоном 1..13. */
    public static int voltage(int tier) {
        // Tier 1 gives 8 << 2 = 32 and tier 4 gives 2048; tier 0 or below counts as 1.
        return 8 << 2 * Math.max(LV, Math.min(tier, EV + 9));
    }

    public static String name(int tier) {
        return switch (tier) {
            case LV -> "LV";
            case MV -> "MV";
            case HV -> "HV";
            case EV -> "EV";
            default -> "IV";
        };
    }
}
