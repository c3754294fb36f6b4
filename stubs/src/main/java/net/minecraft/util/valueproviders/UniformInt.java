// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.util.valueproviders;

public final class UniformInt {
    private final int minInclusive;
    private final int maxInclusive;

    private UniformInt(int minInclusive, int maxInclusive) {
        this.minInclusive = minInclusive;
        this.maxInclusive = maxInclusive;
    }

    public static UniformInt of(int minInclusive, int maxInclusive) {
        if (maxInclusive < minInclusive) throw new IllegalArgumentException("max < min");
        return new UniformInt(minInclusive, maxInclusive);
    }
}
