// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** The client side of the player's actions, delivered at once to the server of the same process. */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** As the server handles a menu button packet: only for the open menu with that id, then synced. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        MinecraftServer server = minecraft.getSingleplayerServer();
        if (server == null || minecraft.player == null) {
            return;
        }
        ServerPlayer sender = server.getPlayerList().getPlayer(minecraft.player.getUUID());
        if (sender == null) {
            return;
        }
        AbstractContainerMenu menu = sender.containerMenu;
        if (menu != null && menu.containerId == containerId && menu.stillValid(sender)
                && menu.clickMenuButton(sender, buttonId)) {
            menu.broadcastChanges();
        }
    }
}
