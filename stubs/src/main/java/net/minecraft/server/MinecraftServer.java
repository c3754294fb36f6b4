// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldPath;
    private final RegistryAccess registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final ServerClockManager clockManager = new ServerClockManager();
    private final RecipeManager recipeManager = new RecipeManager();
    private final Commands commands = new Commands();
    private String motd = "A Minecraft Server";

    public MinecraftServer(Path worldPath, int maxPlayers) {
        this.worldPath = worldPath;
        this.playerList = new PlayerList(this, maxPlayers);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getPlayerCount() {
        return playerList.getPlayerCount();
    }

    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Path getWorldPath(LevelResource resource) {
        return worldPath.resolve(resource.getId()).normalize();
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public ServerClockManager clockManager() {
        return clockManager;
    }

    public String getMotd() {
        return motd;
    }

    public void setMotd(String motd) {
        this.motd = motd;
    }

    /** Makes the world folder and the overworld, fills the dispatcher, then fires STARTING and STARTED. */
    public void start() {
        try {
            Files.createDirectories(worldPath);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Only the overworld is made, and before STARTING fires; the game also makes the other
        // dimensions, and Fabric fires SERVER_STARTING before any world is loaded.
        addLevel(new ServerLevel(this, Level.OVERWORLD, DimensionType.OVERWORLD));
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(),
                CommandBuildContext.simple(registryAccess), Commands.CommandSelection.DEDICATED);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** One server tick: the clocks and every level, then the end-of-tick listeners. */
    public void tickServer() {
        clockManager.tick();
        for (ServerLevel level : levels.values()) {
            // Every level is told it has time left, and START_SERVER_TICK, which Fabric fires
            // before the levels tick, never fires here.
            level.tick(() -> true);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Fires STOPPING, then lets every player leave. */
    public void stopServer() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        // Nothing is saved and SERVER_STOPPED never fires, unlike the game, which saves the world
        // and players and fires it once shutdown ends.
        for (ServerPlayer player : java.util.List.copyOf(playerList.getPlayers())) {
            playerList.remove(player);
        }
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Commands getCommands() {
        return commands;
    }

    /** The console: full permission, at the overworld's origin. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld(), null, Vec3.ZERO, LevelBasedPermissionSet.forLevel(PermissionLevel.OWNERS));
    }
}
