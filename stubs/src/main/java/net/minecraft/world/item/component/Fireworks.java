// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.item.component;

import java.util.List;

public record Fireworks(int flightDuration, List<FireworkExplosion> explosions) {
    public Fireworks {
        explosions = List.copyOf(explosions);
    }
}
