/*
 * Starts a test server in a temporary world and checks that the mod comes up with it. The first
 * test checks the mod instance, a registered item, and the mod's per-world folder. It then spawns
 * a text hologram into the overworld and, after shutdown, checks for a coins file. The second test
 * starts and stops a server only to run registration, then checks the client hooks: entity
 * renderer providers, the pipe block entity renderer, a key mapping, menu screens and a storage
 * sync receiver.
 */
package com.obvifen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.obvifen.industrial.TransportContent;
import com.obvifen.storage.menu.StoragePayloads;
import com.obvifen.util.Hologram;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.impl.networking.LocalNetworking;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.phys.Vec3;

class StartTest {

    @Test
    void serverStartsWithTheModAndStopsWritingCoins(@TempDir Path dir) {
        // Each test gets its own world under the JUnit temporary directory, and the mod's
        // per-world folder must exist under it once the start returns.
        MinecraftServer server = TestServer.start(dir.resolve("world"));
        assertNotNull(Obvifen.get());
        assertNotNull(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("obvifen", "macerator")));
        assertTrue(Files.isDirectory(dir.resolve("world/obvifen")));

        // The TextDisplay accessors only exist when the loader applied the mixins.
        Display.TextDisplay hologram = Hologram.spawn(server.overworld(), new Vec3(0, 70, 0), Component.literal("hi"));
        assertNotNull(hologram);
        assertTrue(server.overworld().getAllEntities().contains(hologram));

        server.getPlayerList().placeNewPlayer("Alex");
        // The coins file is checked only after stopServer returns, so it has to be on disk by the
        // end of shutdown.
        server.stopServer();
        assertTrue(Files.exists(dir.resolve("world/obvifen/coins.json")));
    }

    @Test
    void clientStartRegistersRenderersScreensKeyAndReceiver(@TempDir Path dir) {
        TestServer.start(dir.resolve("world")).stopServer();
        long modEntities = BuiltInRegistries.ENTITY_TYPE.keySet().stream()
                .filter(id -> id.getNamespace().equals(Obvifen.MOD_ID)).count();
        // This counts over the whole entity registry, not just the mod's namespace, so both counts
        // equal 14 only while no entity type outside the mod has a renderer provider in this
        // environment.
        long rendered = BuiltInRegistries.ENTITY_TYPE.keySet().stream()
                .filter(id -> EntityRendererRegistry.provider(BuiltInRegistries.ENTITY_TYPE.getValue(id)) != null).count();
        assertEquals(14, modEntities);
        assertEquals(14, rendered);
        assertNotNull(BlockEntityRenderers.provider(TransportContent.PIPE_BE));
        assertTrue(KeyMappingHelper.mappings().stream().anyMatch(k -> k.getName().equals("key.obvifen.toggle_flight")));
        assertEquals(38, MenuScreens.registered().size());
        assertTrue(LocalNetworking.hasClientReceiver(StoragePayloads.Sync.TYPE));
    }
}
