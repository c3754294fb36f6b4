// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;

/** The client: its player and game mode while in a world (null otherwise), the open screen, the font. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    private MinecraftServer singleplayerServer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** The server this client plays on in the same process, or null. */
    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public void setSingleplayerServer(MinecraftServer server) {
        this.singleplayerServer = server;
    }

    /** One client tick; the Fabric end-of-tick listeners run at its end. */
    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
