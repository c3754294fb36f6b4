// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.level.biome;

public final class Biome {
    private final boolean hasPrecipitation;

    public Biome(boolean hasPrecipitation) {
        this.hasPrecipitation = hasPrecipitation;
    }

    public boolean hasPrecipitation() {
        return hasPrecipitation;
    }
}
