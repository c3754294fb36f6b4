// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

/**
 * Each type is created without being registered, whereas the game registers every one in the
 * particle type registry.
 */
public final class ParticleTypes {
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>(id("block"));
    public static final SimpleParticleType CHERRY_LEAVES = simple("cherry_leaves");
    public static final SimpleParticleType ELECTRIC_SPARK = simple("electric_spark");
    public static final SimpleParticleType FLAME = simple("flame");
    public static final SimpleParticleType HAPPY_VILLAGER = simple("happy_villager");
    public static final SimpleParticleType HEART = simple("heart");
    public static final ParticleType<ItemParticleOption> ITEM = new ParticleType<>(id("item"));
    public static final SimpleParticleType LARGE_SMOKE = simple("large_smoke");
    public static final SimpleParticleType PORTAL = simple("portal");

    private static Identifier id(String name) {
        return Identifier.withDefaultNamespace(name);
    }

    private static SimpleParticleType simple(String name) {
        return new SimpleParticleType(id(name));
    }
}
