// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> FIREWORKS = key("fireworks");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
    }

    /**
     * Each type here holds only a message id. Minecraft's also carry scaling, exhaustion and
     * effects, and are bootstrapped through a context, not a registry.
     */
    public static void bootstrap(MappedRegistry<DamageType> registry) {
        registry.register(GENERIC, new DamageType("generic"));
        registry.register(MAGIC, new DamageType("magic"));
        registry.register(LIGHTNING_BOLT, new DamageType("lightningBolt"));
        registry.register(PLAYER_ATTACK, new DamageType("player"));
        registry.register(MOB_ATTACK, new DamageType("mob"));
        registry.register(FALL, new DamageType("fall"));
        registry.register(FIREWORKS, new DamageType("fireworks"));
    }
}
