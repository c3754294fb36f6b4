// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.server.level;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private PermissionSet permissions = LevelBasedPermissionSet.forLevel(PermissionLevel.ALL);
    private Input lastClientInput = Input.EMPTY;
    private int containerCounter;
    /** Boss bars this player is shown (stand-in record of the boss event packets). */
    public final java.util.Set<ServerBossEvent> bossEvents = new java.util.LinkedHashSet<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    /** The open menu closes once it is no longer valid; otherwise its changes go to the client. */
    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
        if (containerMenu != null) containerMenu.broadcastChanges();
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public GameType gameMode() {
        return gameMode.getGameModeForPlayer();
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public void setPermissions(PermissionSet permissions) {
        this.permissions = permissions;
    }

    /** The player as a command source: at its position, with its permissions. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, level(), this, position(), permissions);
    }

    public Input getLastClientInput() {
        return lastClientInput;
    }

    /** The input's sprint key sets sprinting, as the client's movement does. */
    public void setLastClientInput(Input input) {
        this.lastClientInput = input;
        setSprinting(input.sprint());
    }

    public Component getTabListDisplayName() {
        return null;
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        if (overlay) {
            sendOverlayMessage(message);
        } else {
            sendSystemMessage(message);
        }
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != null) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        // The client mirroring this player (Main.joinClient) gets its own copy of the menu, made
        // from the menu type as the game's open-screen packet does, and the full contents.
        Minecraft client = Minecraft.getInstance();
        if (client.player != null && client.getSingleplayerServer() == server && client.player.getUUID().equals(getUUID())) {
            AbstractContainerMenu copy = menu.getType().create(containerCounter, client.player.getInventory());
            client.player.containerMenu = copy;
            menu.setClientCopy(copy);
        }
        menu.broadcastChanges();
        // ...and the screen registered for the menu type opens on that copy.
        if (menu.getClientCopy() != null) {
            client.gui.setScreen(MenuScreens.create(menu.getType(), menu.getClientCopy(), client.player.getInventory(),
                    provider.getDisplayName()));
        }
        return OptionalInt.of(containerCounter);
    }
}
