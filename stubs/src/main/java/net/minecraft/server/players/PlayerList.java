// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Keeps online players in a plain list. Unlike Minecraft's, where a player arrives over a network
 * connection, placeNewPlayer builds a player from a name alone, with a UUID hashed from
 * "OfflinePlayer:" plus that name, and then announces the join.
 */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final int maxPlayers;

    public PlayerList(MinecraftServer server, int maxPlayers) {
        this.server = server;
        this.maxPlayers = maxPlayers;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getGameProfile().name().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public int getPlayerCount() {
        return players.size();
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer player : players) {
            player.sendSystemMessage(message, overlay);
        }
    }

    public void broadcastAll(Packet<?> packet) {
        for (ServerPlayer player : players) {
            player.connection.send(packet);
        }
    }

    /** A player of that name joins the overworld: JOIN fires, then everyone reads the joined message. */
    public ServerPlayer placeNewPlayer(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile);
        players.add(player);
        server.overworld().addFreshEntity(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection,
                payload -> ServerPlayNetworking.send(player, payload), server);
        broadcastSystemMessage(Component.translatable("multiplayer.player.joined", Component.literal(name)), false);
        return player;
    }

    /** The player leaves: DISCONNECT fires while it is still listed, then it is gone from the list and the level. */
    public void remove(ServerPlayer player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        players.remove(player);
        player.discard();
    }
}
