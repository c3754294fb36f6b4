// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** One player's tab-list entry, taken when the packet is made. */
public final class ClientboundPlayerInfoUpdatePacket implements Packet<ClientGamePacketListener> {
    private final Action action;
    private final UUID profileId;
    private final Component displayName;

    public ClientboundPlayerInfoUpdatePacket(Action action, ServerPlayer player) {
        this.action = action;
        this.profileId = player.getUUID();
        this.displayName = player.getTabListDisplayName();
    }

    public Action action() {
        return action;
    }

    public UUID profileId() {
        return profileId;
    }

    public Component displayName() {
        return displayName;
    }

    public enum Action {
        UPDATE_DISPLAY_NAME
    }
}
