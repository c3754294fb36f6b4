// Stand-in of Fabric API for Obvifen's build: only what the mod calls.
package net.fabricmc.fabric.impl.networking;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Both ends of the play connection in one process: a payload goes through its codec and reaches
 * the receiver of the other side at once, on the caller's thread.
 */
public final class LocalNetworking {
    private static final Map<CustomPacketPayload.Type<?>, ServerPlayNetworking.PlayPayloadHandler<?>> SERVER_RECEIVERS =
            new ConcurrentHashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, ClientPlayNetworking.PlayPayloadHandler<?>> CLIENT_RECEIVERS =
            new ConcurrentHashMap<>();

    public static <T extends CustomPacketPayload> boolean registerServerReceiver(
            CustomPacketPayload.Type<T> type, ServerPlayNetworking.PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.serverboundPlay().isRegistered(type)) {
            throw new IllegalArgumentException("No serverbound payload type " + type.id() + " is registered");
        }
        return SERVER_RECEIVERS.putIfAbsent(type, handler) == null;
    }

    public static <T extends CustomPacketPayload> boolean registerClientReceiver(
            CustomPacketPayload.Type<T> type, ClientPlayNetworking.PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.clientboundPlay().isRegistered(type)) {
            throw new IllegalArgumentException("No clientbound payload type " + type.id() + " is registered");
        }
        return CLIENT_RECEIVERS.putIfAbsent(type, handler) == null;
    }

    public static boolean hasClientReceiver(CustomPacketPayload.Type<?> type) {
        return CLIENT_RECEIVERS.containsKey(type);
    }

    /** Delivered when the client's player is this player; dropped when no client plays it. */
    @SuppressWarnings("unchecked")
    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload received = PayloadTypeRegistry.clientboundPlay().copyThroughCodec(payload);
        Minecraft client = Minecraft.getInstance();
        if (client == null) return;
        LocalPlayer clientPlayer = client.player;
        // Every player except the local client's gets nothing here, while Fabric sends the payload
        // over that player's own connection.
        if (clientPlayer == null || !clientPlayer.getUUID().equals(player.getUUID())) return;
        var handler = (ClientPlayNetworking.PlayPayloadHandler<CustomPacketPayload>) CLIENT_RECEIVERS.get(received.type());
        // The receiver runs inside the sender's call, while in Fabric the payload crosses the
        // connection and is handled later on the other side.
        if (handler != null) handler.receive(received, () -> clientPlayer);
    }

    /** Delivered as from the server player the client's player mirrors. */
    @SuppressWarnings("unchecked")
    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null) {
            throw new IllegalStateException("Cannot send packets when not in game");
        }
        CustomPacketPayload received = PayloadTypeRegistry.serverboundPlay().copyThroughCodec(payload);
        MinecraftServer server = client.getSingleplayerServer();
        // Without an integrated server the payload is dropped; Fabric would send it to the
        // connected server.
        if (server == null) return;
        ServerPlayer sender = server.getPlayerList().getPlayer(client.player.getUUID());
        if (sender == null) return;
        var handler = (ServerPlayNetworking.PlayPayloadHandler<CustomPacketPayload>) SERVER_RECEIVERS.get(received.type());
        if (handler != null) handler.receive(received, () -> sender);
    }
}
