/*
 * Tests of the join greeting, vanilla join-message suppression, animated tab list, MOTD and night
 * skip, each on a fresh server with players added through placeNewPlayer. Assertions read what the
 * server recorded: packets in player.connection.sentPackets, chat lines in player.systemMessages,
 * particles sent by the overworld, and the overworld clock. Several tests change fields of the
 * config returned by Obvifen.get() and put them back in finally blocks so later tests see the
 * defaults. The MOTD test edits config/obvifen.json on disk, then restores the original bytes and
 * reloads.
 */
package com.obvifen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvifen.config.ObvifenConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundTabListPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.clock.WorldClock;

/** Issue 5: welcome on join, tab list, MOTD (J11, J12) and the night skip (J13). */
class WelcomeTest {
    /**
     * Position passed to every startSleeping call; the tests check sleep counting and the clock,
     * not the block found there.
     */
    private static final BlockPos BED = new BlockPos(0, 64, 0);

    /**
     * The tests change fields of this object directly, and the next calls on the server already
     * follow the new values.
     */
    private static ObvifenConfig config() {
        return Obvifen.get().config();
    }

    /**
     * Keeps the packets of the given class in the order they were sent, so get(0) is the first one
     * of that type.
     */
    private static <T> List<T> packets(ServerPlayer player, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Packet<?> packet : player.connection.sentPackets) {
            if (type.isInstance(packet)) found.add(type.cast(packet));
        }
        return found;
    }

    /**
     * Substring match on the rendered text, so either a greeting fragment or a translation key
     * with its argument, such as "multiplayer.player.joined[Kai]", can be found.
     */
    private static boolean told(ServerPlayer player, String text) {
        return player.systemMessages.stream().anyMatch(m -> m.getString().contains(text));
    }

    /**
     * floorMod keeps the result in 0..23999; for example, 18120 stays 18120 and 24050 becomes 50.
     */
    private static long timeOfDay(MinecraftServer server) {
        return Math.floorMod(server.overworld().getDefaultClockTime(), 24000L);
    }

    private static void ticks(MinecraftServer server, int count) {
        for (int i = 0; i < count; i++) server.tickServer();
    }

    @Test
    void joinGreetsWithChatTitleSoundHeartsAndResentTabNames(@TempDir Path dir) {
        MinecraftServer server = TestServer.start(dir.resolve("world"));
        // Alex joins first, so he is online to receive the tab entry sent for Steve.
        ServerPlayer alex = server.getPlayerList().placeNewPlayer("Alex");
        ServerPlayer steve = server.getPlayerList().placeNewPlayer("Steve");

        assertEquals("Steve", Obvifen.get().coins().nameOf(steve.getUUID()));
        assertTrue(told(steve, "Steve!"), "greeting line with the name");
        // The only title animation sent to Steve has 10 ticks fade-in, 50 ticks stay and 15 ticks
        // fade-out.
        assertEquals(List.of(new ClientboundSetTitlesAnimationPacket(10, 50, 15)),
                packets(steve, ClientboundSetTitlesAnimationPacket.class));
        assertEquals("OBVIFEN", packets(steve, ClientboundSetTitleTextPacket.class).get(0).text().getString());
        assertTrue(packets(steve, ClientboundSetSubtitleTextPacket.class).get(0).text().getString().contains("Steve"));
        ClientboundSoundPacket sound = packets(steve, ClientboundSoundPacket.class).get(0);
        assertEquals(SoundEvents.PLAYER_LEVELUP, sound.sound().value());
        assertEquals(0.65F, sound.volume());
        // Particles are checked on the level, since they are not among the packets sent to the
        // player.
        assertTrue(server.overworld().sentParticles().stream()
                .anyMatch(p -> p.particle() == ParticleTypes.HEART && p.count() == 8));
        // Alex's tab entry for Steve is re-sent with the mod's tab name.
        assertTrue(packets(alex, ClientboundPlayerInfoUpdatePacket.class).stream()
                .anyMatch(p -> p.profileId().equals(steve.getUUID()) && p.displayName().getString().equals("♥ Steve")));
        server.stopServer();
    }

    @Test
    void vanillaJoinedMessageIsDroppedOnlyWhileSuppressing(@TempDir Path dir) {
        MinecraftServer server = TestServer.start(dir.resolve("world"));
        // The join section is changed in place below and reset in the finally block.
        ObvifenConfig.Welcome.Join join = config().welcome.join;
        ServerPlayer alex = server.getPlayerList().placeNewPlayer("Alex");
        server.getPlayerList().placeNewPlayer("Steve");
        // With the default settings Alex saw no vanilla joined line for Steve.
        assertFalse(told(alex, "multiplayer.player.joined"));
        try {
            join.suppressVanillaJoinMessage = false;
            server.getPlayerList().placeNewPlayer("Kai");
            assertTrue(told(alex, "multiplayer.player.joined[Kai]"));

            // With the join section off nothing is suppressed and nobody is greeted, but the name is kept.
            join.suppressVanillaJoinMessage = true;
            // With enabled off, the value true for suppression has no effect, as Zoe's vanilla
            // line shows.
            join.enabled = false;
            ServerPlayer zoe = server.getPlayerList().placeNewPlayer("Zoe");
            assertTrue(told(alex, "multiplayer.player.joined[Zoe]"));
            assertFalse(told(zoe, "Zoe!"));
            assertTrue(packets(zoe, ClientboundSetTitleTextPacket.class).isEmpty());
            // The name is still recorded in the coins data while greetings are off.
            assertEquals("Zoe", Obvifen.get().coins().nameOf(zoe.getUUID()));
        } finally {
            join.suppressVanillaJoinMessage = true;
            join.enabled = true;
        }
        server.stopServer();
    }

    @Test
    void tabFramesChangeEveryUpdateTicksAndTabNameFollowsPlayerFormat(@TempDir Path dir) {
        MinecraftServer server = TestServer.start(dir.resolve("world"));
        ObvifenConfig.Welcome.Tab tab = config().welcome.tab;
        ServerPlayer alex = server.getPlayerList().placeNewPlayer("Alex");
        List<Integer> sentAt = new ArrayList<>();
        List<String> headers = new ArrayList<>();
        // Over 3 × updateTicks ticks, the loop records each tick in which a new tab list packet
        // appears, by comparing counts before and after the tick.
        for (int tick = 0; tick < 3 * tab.updateTicks; tick++) {
            int before = packets(alex, ClientboundTabListPacket.class).size();
            server.tickServer();
            List<ClientboundTabListPacket> sent = packets(alex, ClientboundTabListPacket.class);
            if (sent.size() > before) {
                sentAt.add(tick);
                headers.add(sent.get(sent.size() - 1).header().getString());
            }
        }
        assertEquals(3, sentAt.size(), "one frame per updateTicks: " + sentAt);
        assertEquals(tab.updateTicks, sentAt.get(1) - sentAt.get(0));
        assertEquals(tab.updateTicks, sentAt.get(2) - sentAt.get(1));
        // The first and second headers differ while the third repeats the first, which fits two
        // frames shown in turn.
        assertTrue(!headers.get(0).equals(headers.get(1)) && headers.get(0).equals(headers.get(2)), headers.toString());
        assertTrue(packets(alex, ClientboundTabListPacket.class).stream()
                .anyMatch(p -> p.footer().getString().contains("Alex")), "footer placeholders filled");

        String format = tab.playerFormat;
        try {
            assertEquals("♥ Alex", alex.getTabListDisplayName().getString());
            // The & colour code is dropped by getString and %player% is filled in, so the format
            // becomes "[Alex]".
            tab.playerFormat = "&a[%player%]";
            assertEquals("[Alex]", alex.getTabListDisplayName().getString());
            tab.enabled = false;
            // A null display name leaves the client showing the vanilla player name.
            assertNull(alex.getTabListDisplayName(), "vanilla name with the tab feature off");
        } finally {
            tab.playerFormat = format;
            tab.enabled = true;
        }
        server.stopServer();
    }

    @Test
    void motdIsSetOnStartAndOnReload(@TempDir Path dir) throws Exception {
        MinecraftServer server = TestServer.start(dir.resolve("world"));
        // The lines are joined with newlines and every & becomes §, the section sign Minecraft
        // uses for formatting codes.
        assertEquals(String.join("\n", config().welcome.motd.lines).replace('&', '§'), server.getMotd());

        // The path is relative to the working directory the tests run in.
        Path file = Path.of("config", "obvifen.json");
        // The original bytes are kept so the finally block can restore the file exactly.
        byte[] original = Files.readAllBytes(file);
        try {
            JsonObject json = JsonParser.parseString(new String(original, "UTF-8")).getAsJsonObject();
            JsonArray lines = new JsonArray();
            lines.add("&aCozy");
            lines.add("&bnight");
            // Only welcome.motd.lines is replaced; every other setting in the file stays as it
            // was.
            json.getAsJsonObject("welcome").getAsJsonObject("motd").add("lines", lines);
            Files.writeString(file, json.toString());
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "obvifen reload");
            // The two lines "&aCozy" and "&bnight" become "§aCozy\n§bnight" once reloaded.
            assertEquals("§aCozy\n§bnight", server.getMotd());
        } finally {
            Files.write(file, original);
            // Reloading after the restore brings the in-memory config back in line with the file
            // for later tests.
            Obvifen.get().reload();
        }
        server.stopServer();
    }

    @Test
    void twoOfThreeAsleepAtNightBringASmoothMorningAndWishes(@TempDir Path dir) {
        MinecraftServer server = TestServer.start(dir.resolve("world"));
        ServerPlayer a = server.getPlayerList().placeNewPlayer("Ann");
        ServerPlayer b = server.getPlayerList().placeNewPlayer("Bob");
        ServerPlayer c = server.getPlayerList().placeNewPlayer("Cat");
        // 18000 is the middle of the night on the 24000-tick day.
        server.clockManager().setTotalTicks(WorldClock.OVERWORLD, 18000);

        // Join messages are cleared so the checks below see only sleep and wish lines.
        List.of(a, b, c).forEach(p -> p.systemMessages.clear());

        a.startSleeping(BED);
        b.startSleeping(BED);
        // With three players online the required count is 2, so Ann's message shows 1/2.
        assertTrue(told(c, "Ann лёг спать (1/2)"));
        // Bob reaching 2 of 2 starts the morning instead of announcing another sleeper.
        assertFalse(told(c, "Bob лёг спать"), "the second sleeper starts the morning");
        ticks(server, 20);
        long mid = timeOfDay(server);
        // After 20 ticks the time has moved more than 100 past 18000 but has not wrapped yet, so
        // the skip is gradual.
        assertTrue(mid > 18100 && mid < 24000, "the clock moves on faster than by ticks, not at once: " + mid);
        ticks(server, 100);
        assertTrue(timeOfDay(server) < 1000, "morning: " + timeOfDay(server));
        // Wishes arrive wishDelayTicks after the morning; the extra tick makes sure the delay has
        // fully passed.
        ticks(server, config().nightSkip.wishDelayTicks + 1);
        assertTrue(told(a, "Ann!") && told(b, "Bob!"));
        assertFalse(told(c, "Cat!"), "only sleepers get wishes");
        server.stopServer();
    }

    @Test
    void tooFewSleepersAreToldHowManyMoreAndLeaversAreNotCounted(@TempDir Path dir) {
        MinecraftServer server = TestServer.start(dir.resolve("world"));
        ServerPlayer a = server.getPlayerList().placeNewPlayer("Ann");
        ServerPlayer b = server.getPlayerList().placeNewPlayer("Bob");
        ServerPlayer c = server.getPlayerList().placeNewPlayer("Cat");
        server.clockManager().setTotalTicks(WorldClock.OVERWORLD, 18000);

        a.startSleeping(BED);
        assertTrue(told(c, "Ann лёг спать (1/2)"));
        assertTrue(told(c, "Ещё 1 игрок"));
        // Once Ann gets up, the next sleeper's count starts again from 1 instead of going on to 2.
        a.stopSleeping();
        b.startSleeping(BED);
        assertTrue(told(c, "Bob лёг спать (1/2)"), "Ann got up and is not counted");
        server.getPlayerList().remove(b);
        // Bob rejoins as a new, awake player, so his earlier sleep must not be counted.
        server.getPlayerList().placeNewPlayer("Bob");
        c.systemMessages.clear();
        c.startSleeping(BED);
        assertTrue(told(c, "Cat лёг спать (1/2)"), "Bob left and is not counted");
        ticks(server, 120);
        // 18000 plus 120 ordinary ticks is exactly 18120, so the clock moved only at the normal
        // rate.
        assertEquals(18120, timeOfDay(server), "no skip");
        server.stopServer();
    }

    @Test
    void byDayNothingHappens(@TempDir Path dir) {
        MinecraftServer server = TestServer.start(dir.resolve("world"));
        ServerPlayer a = server.getPlayerList().placeNewPlayer("Ann");
        ServerPlayer b = server.getPlayerList().placeNewPlayer("Bob");
        server.clockManager().setTotalTicks(WorldClock.OVERWORLD, 6000);
        a.systemMessages.clear();
        a.startSleeping(BED);
        b.startSleeping(BED);
        ticks(server, 120);
        // 6000 plus 120 ordinary ticks is 6120: two sleepers by day change nothing.
        assertEquals(6120, timeOfDay(server));
        assertTrue(a.systemMessages.isEmpty(), a.systemMessages.toString());
        server.stopServer();
    }

    @Test
    void vanillaTimeResetIsVetoedWhileTheModuleIsOn(@TempDir Path dir) {
        MinecraftServer server = TestServer.start(dir.resolve("world"));
        ServerPlayer a = server.getPlayerList().placeNewPlayer("Ann");
        ObvifenConfig.NightSkip nightSkip = config().nightSkip;
        try {
            // With the module off, the server's own sleep handling runs.
            nightSkip.enabled = false;
            server.clockManager().setTotalTicks(WorldClock.OVERWORLD, 18000);
            a.startSleeping(BED);
            server.tickServer();
            // Vanilla wraps the time into the morning within one tick and wakes the sleeper.
            assertTrue(timeOfDay(server) < 1000 && !a.isSleeping(), "vanilla skips the night at once");
        } finally {
            nightSkip.enabled = true;
        }
        server.clockManager().setTotalTicks(WorldClock.OVERWORLD, 18000);
        a.startSleeping(BED);
        server.tickServer();
        // With the module on, one tick adds exactly one (18000 → 18001) and Ann stays asleep.
        assertEquals(18001, timeOfDay(server));
        assertTrue(a.isSleeping());
        server.stopServer();
    }
}
