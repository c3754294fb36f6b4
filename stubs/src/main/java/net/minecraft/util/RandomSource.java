// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Wraps a java.util.Random, whereas Minecraft's create() returns its own legacy random source.
     */
    static RandomSource create() {
        Random random = new Random();
        return new RandomSource() {
            @Override public int nextInt(int bound) { return random.nextInt(bound); }
            @Override public long nextLong() { return random.nextLong(); }
            @Override public float nextFloat() { return random.nextFloat(); }
            @Override public double nextDouble() { return random.nextDouble(); }
            @Override public boolean nextBoolean() { return random.nextBoolean(); }
        };
    }

    int nextInt(int bound);

    long nextLong();

    float nextFloat();

    double nextDouble();

    boolean nextBoolean();
}
