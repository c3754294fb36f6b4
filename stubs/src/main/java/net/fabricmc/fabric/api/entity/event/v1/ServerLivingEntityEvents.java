// Stand-in of Fabric API for Obvifen's build: only what the mod calls.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Fabric API also has ALLOW_DEATH and a mob conversion event. This stub offers only these three,
 * so no listener can stop a death here.
 */
public final class ServerLivingEntityEvents {
    /** Stops at the first listener that says no. */
    public static final Event<AllowDamage> ALLOW_DAMAGE = new Event<>(listeners -> (entity, source, amount) -> {
        for (AllowDamage listener : listeners) {
            if (!listener.allowDamage(entity, source, amount)) return false;
        }
        return true;
    });

    public static final Event<AfterDamage> AFTER_DAMAGE = new Event<>(listeners ->
            (entity, source, baseDamageTaken, damageTaken, blocked) -> {
                for (AfterDamage listener : listeners) {
                    listener.afterDamage(entity, source, baseDamageTaken, damageTaken, blocked);
                }
            });

    public static final Event<AfterDeath> AFTER_DEATH = new Event<>(listeners -> (entity, damageSource) -> {
        for (AfterDeath listener : listeners) listener.afterDeath(entity, damageSource);
    });

    @FunctionalInterface
    public interface AllowDamage {
        boolean allowDamage(LivingEntity entity, DamageSource source, float amount);
    }

    @FunctionalInterface
    public interface AfterDamage {
        void afterDamage(LivingEntity entity, DamageSource source, float baseDamageTaken, float damageTaken, boolean blocked);
    }

    @FunctionalInterface
    public interface AfterDeath {
        void afterDeath(LivingEntity entity, DamageSource damageSource);
    }
}
