package com.obvifen.storage.menu;

import com.obvifen.storage.net.StorageNetwork;

import net.minecraft.world.entity.player.Player;

/**
 * What a terminal menu is tied to, such as a wireless terminal item (valid
 * while it is in the player's hand, linked, in range and charged).
 */
public interface TerminalHost {

    /** The network this terminal is connected to. */
    StorageNetwork network();

    /** Whether the terminal connection is still alive. */
    boolean stillValid(Player player);

    /** Called each tick while the menu is open (wireless drains charge here). */
    default void tickOpen(Player player) {}
}
