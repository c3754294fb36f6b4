// Stand-in of Fabric Loader for Obvifen's build: the start. Calls the mods' entrypoints, then runs a
// server (and, with --client, a client in the same process) at 20 ticks a second; each console line
// is a command run with full permission, `stop` ends it.
package net.fabricmc.loader.impl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Main {
    private static final Logger LOG = LoggerFactory.getLogger("Loader");
    private static boolean initialized;

    private Main() { }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: Main <world folder> [--client]");
            System.exit(2);
        }
        boolean client = args.length > 1 && args[1].equals("--client");
        initialize(client);
        MinecraftServer server = new MinecraftServer(Path.of(args[0]), 20);
        server.start();
        if (client) joinClient(server, "Player");
        LOG.info("Done; type a command, or stop");

        BlockingQueue<String> console = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) console.add(line);
            } catch (Exception ignored) {
                // the console closed
            }
            console.add("stop");
        }, "Console");
        reader.setDaemon(true);
        reader.start();

        Minecraft minecraft = Minecraft.getInstance();
        while (true) {
            long start = System.nanoTime();
            String line = console.poll();
            if (line != null && line.strip().equals("stop")) break;
            if (line != null && !line.isBlank()) {
                server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.strip());
            }
            server.tickServer();
            if (client) minecraft.tick();
            long left = TimeUnit.MILLISECONDS.toNanos(50) - (System.nanoTime() - start);
            if (left > 0) TimeUnit.NANOSECONDS.sleep(left);
        }
        LOG.info("Stopping the server");
        server.stopServer();
        System.exit(0);
    }

    /**
     * Calls every mod's main entrypoints, then its client ones when a client starts; once per JVM.
     * Refuses to run without the mixin agent, since the mods' mixins would be missing.
     */
    public static synchronized void initialize(boolean client) throws ReflectiveOperationException {
        if (initialized) return;
        if (!MixinAgent.applied()) {
            throw new IllegalStateException("Start the JVM with -javaagent:<stubs jar> so the mods' mixins apply");
        }
        initialized = true;
        for (ModMetadata mod : ModMetadata.all()) {
            for (String entrypoint : mod.mainEntrypoints()) {
                ((ModInitializer) Class.forName(entrypoint).getConstructor().newInstance()).onInitialize();
            }
        }
        if (!client) return;
        for (ModMetadata mod : ModMetadata.all()) {
            for (String entrypoint : mod.clientEntrypoints()) {
                ((ClientModInitializer) Class.forName(entrypoint).getConstructor().newInstance()).onInitializeClient();
            }
        }
    }

    /** The client's player: a LocalPlayer mirroring a ServerPlayer that joins under the same name and id. */
    public static ServerPlayer joinClient(MinecraftServer server, String name) {
        ServerPlayer player = server.getPlayerList().placeNewPlayer(name);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setSingleplayerServer(server);
        minecraft.player = new LocalPlayer(player.level(), player.getGameProfile());
        minecraft.level = new ClientLevel(player.level().dimension(), player.level().dimensionType(), server.clockManager());
        player.connection.client = minecraft.level::handle;
        minecraft.gameMode = new MultiPlayerGameMode(minecraft);
        return player;
    }
}
