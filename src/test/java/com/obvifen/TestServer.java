package com.obvifen;

import java.nio.file.Path;

import net.fabricmc.loader.impl.Main;
import net.minecraft.server.MinecraftServer;

/** Starts the mod as the loader does (main and client entrypoints, once per JVM) and a fresh server. */
public final class TestServer {

    private TestServer() {}

    public static MinecraftServer start(Path world) {
        try {
            Main.initialize(true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MinecraftServer server = new MinecraftServer(world, 20);
        server.start();
        return server;
    }
}
