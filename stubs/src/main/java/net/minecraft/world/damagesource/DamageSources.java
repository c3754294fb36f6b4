// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;

public class DamageSources {
    private final HolderLookup.RegistryLookup<DamageType> types;

    public DamageSources(RegistryAccess registries) {
        this.types = registries.lookupOrThrow(Registries.DAMAGE_TYPE);
    }

    /**
     * Each call builds a new source, while Minecraft's DamageSources returns one cached instance
     * per plain type, so two calls here never give the same object.
     */
    private DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(types.getOrThrow(key));
    }

    public DamageSource magic() {
        return source(DamageTypes.MAGIC);
    }

    public DamageSource lightningBolt() {
        return source(DamageTypes.LIGHTNING_BOLT);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(types.getOrThrow(DamageTypes.MOB_ATTACK), mob, mob);
    }

    /** The rocket hits; whoever shot it is the cause. */
    public DamageSource fireworks(FireworkRocketEntity rocket, Entity owner) {
        return new DamageSource(types.getOrThrow(DamageTypes.FIREWORKS), rocket, owner);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(types.getOrThrow(DamageTypes.PLAYER_ATTACK), player, player);
    }

}
