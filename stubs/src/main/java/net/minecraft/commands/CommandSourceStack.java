// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.commands;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Who runs a command: a player (entity set) or the console (entity null). Feedback goes to the
 * player's system messages; the console's is logged and kept in {@link #messages()}.
 */
public class CommandSourceStack {
    private static final Logger LOG = LoggerFactory.getLogger("Commands");

    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final Vec3 position;
    private final PermissionSet permissions;
    private final List<Component> messages = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, Vec3 position,
                              PermissionSet permissions) {
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.position = position;
        this.permissions = permissions;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Entity getEntity() {
        return entity;
    }

    public Vec3 getPosition() {
        return position;
    }

    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    /** With broadcastToAdmins the message also goes, grey and italic, to the other game masters online. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        Component component = message.get();
        send(component);
        if (!broadcastToAdmins) {
            return;
        }
        Component name = Component.literal(entity instanceof ServerPlayer p ? p.getGameProfile().name() : "Server");
        Component notice = Component.translatable("chat.type.admin", name, component)
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player != entity && player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
                player.sendSystemMessage(notice);
            }
        }
    }

    public void sendFailure(Component message) {
        send(message);
    }

    /** What was sent to a source that is not a player, in order. */
    public List<Component> messages() {
        return messages;
    }

    private void send(Component message) {
        if (entity instanceof ServerPlayer player) {
            player.sendSystemMessage(message);
        } else {
            messages.add(message);
            LOG.info(message.getString());
        }
    }
}
