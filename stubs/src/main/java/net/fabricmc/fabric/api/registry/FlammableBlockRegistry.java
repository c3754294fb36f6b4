// Stand-in of Fabric API for Obvifen's build: only what the mod calls.
package net.fabricmc.fabric.api.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.Block;

/** How readily each block catches fire and spreads it. */
public final class FlammableBlockRegistry {
    private static final FlammableBlockRegistry DEFAULT = new FlammableBlockRegistry();

    private final Map<Block, Entry> entries = new ConcurrentHashMap<>();

    private FlammableBlockRegistry() {
    }

    public static FlammableBlockRegistry getDefaultInstance() {
        return DEFAULT;
    }

    public void add(Block block, int burnChance, int spreadChance) {
        entries.put(block, new Entry(burnChance, spreadChance));
    }

    /** The block's entry, or null when it is not flammable. */
    public Entry get(Block block) {
        return entries.get(block);
    }

    public record Entry(int burnChance, int spreadChance) {
    }
}
