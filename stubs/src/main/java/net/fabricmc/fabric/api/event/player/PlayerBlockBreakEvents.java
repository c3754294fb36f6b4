// Stand-in of Fabric API for Obvifen's build: only what the mod calls.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fabric API has a third event, CANCELED, for breaks that a BEFORE listener stopped. This stub has
 * none, so a stopped break only yields false.
 */
public final class PlayerBlockBreakEvents {
    /** Stops at the first listener that cancels the break. */
    public static final Event<Before> BEFORE = new Event<>(listeners -> (level, player, pos, state, blockEntity) -> {
        for (Before listener : listeners) {
            if (!listener.beforeBlockBreak(level, player, pos, state, blockEntity)) return false;
        }
        return true;
    });

    public static final Event<After> AFTER = new Event<>(listeners -> (level, player, pos, state, blockEntity) -> {
        for (After listener : listeners) listener.afterBlockBreak(level, player, pos, state, blockEntity);
    });

    @FunctionalInterface
    public interface Before {
        boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }

    @FunctionalInterface
    public interface After {
        void afterBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }
}
