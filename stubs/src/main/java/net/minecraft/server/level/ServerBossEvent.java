// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    public void addPlayer(ServerPlayer player) {
        // Added whether or not the bar is visible, and setVisible sends nothing; the game shows
        // the bar to a player only while it is visible.
        players.add(player);
        player.bossEvents.add(this);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        player.bossEvents.remove(this);
    }

    public void removeAllPlayers() {
        players.forEach(player -> player.bossEvents.remove(this));
        players.clear();
    }

    public Collection<ServerPlayer> getPlayers() {
        return Collections.unmodifiableSet(players);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
