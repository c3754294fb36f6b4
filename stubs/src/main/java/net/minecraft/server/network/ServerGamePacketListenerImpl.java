// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** Every packet sent to the player, in order (the stand-in sends nothing over a wire). */
    public final List<Packet<?>> sentPackets = new ArrayList<>();
    /** The client at the other end when it plays in this process (Main.joinClient), else null. */
    public Consumer<Packet<?>> client;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        sentPackets.add(packet);
        if (client != null) client.accept(packet);
    }
}
