// Stand-in of Fabric API for Obvifen's build: only what the mod calls.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class EntitySleepEvents {
    public static final Event<StartSleeping> START_SLEEPING = new Event<>(listeners -> (entity, sleepingPos) -> {
        for (StartSleeping listener : listeners) listener.onStartSleeping(entity, sleepingPos);
    });

    public static final Event<StopSleeping> STOP_SLEEPING = new Event<>(listeners -> (entity, sleepingPos) -> {
        for (StopSleeping listener : listeners) listener.onStopSleeping(entity, sleepingPos);
    });

    /** Stops at the first listener that says no. */
    public static final Event<AllowResettingTime> ALLOW_RESETTING_TIME = new Event<>(listeners -> player -> {
        for (AllowResettingTime listener : listeners) {
            if (!listener.allowResettingTime(player)) return false;
        }
        return true;
    });

    @FunctionalInterface
    public interface StartSleeping {
        void onStartSleeping(LivingEntity entity, BlockPos sleepingPos);
    }

    @FunctionalInterface
    public interface StopSleeping {
        void onStopSleeping(LivingEntity entity, BlockPos sleepingPos);
    }

    @FunctionalInterface
    public interface AllowResettingTime {
        boolean allowResettingTime(Player player);
    }
}
