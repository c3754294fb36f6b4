/*
 * Runs the mod's server commands through the real dispatcher: config reload, the coin economy's
 * /coins subcommands and its /balance alias, coins.json saving, the info commands and the Text
 * formatter. Each test starts a server in a temporary world, joins players by name, some with
 * gamemaster permission, and clears their messages so that the last one is the reply to the
 * command. Console replies come from console.messages(). The config file lives in the shared
 * ./config folder, so tests that edit it run inside withConfig, which puts the file's bytes back
 * and reloads.
 */
package com.obvifen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvifen.util.Text;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionLevel;

/** Issue 4: config and /obvifen reload, /coins, coins.json across a restart, /balance, info commands. */
class CommandsTest {

    /** The loader's config folder is ./config, shared by every test of the JVM. */
    private static final Path CONFIG = Path.of("config", "obvifen.json");

    @TempDir
    Path dir;
    private MinecraftServer server;
    private CommandSourceStack console;

    @BeforeEach
    void start() {
        server = TestServer.start(dir.resolve("world"));
        console = server.createCommandSourceStack();
    }

    @AfterEach
    void stop() {
        // Null when start failed, so nothing is stopped.
        if (server != null) server.stopServer();
    }

    private void run(CommandSourceStack source, String line) {
        // The line keeps its leading slash; performPrefixedCommand strips it before parsing.
        server.getCommands().performPrefixedCommand(source, line);
    }

    private void run(ServerPlayer player, String line) {
        run(player.createCommandSourceStack(), line);
    }

    private ServerPlayer join(String name, boolean admin) {
        ServerPlayer player = server.getPlayerList().placeNewPlayer(name);
        // Gamemaster level is what the admin-only subcommands ask for; without it the parser
        // rejects them as an incorrect argument.
        if (admin) player.setPermissions(LevelBasedPermissionSet.forLevel(PermissionLevel.GAMEMASTERS));
        // Clears join-time messages so that last() sees only command replies.
        player.systemMessages.clear();
        return player;
    }

    private static String last(List<Component> messages) {
        // An empty list gives "", so assertions fail on the text rather than on an index.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }

    private static double balance(ServerPlayer player) {
        return Obvifen.get().coins().getBalance(player.getUUID());
    }

    /** Runs the body with the config file as it is, and puts file and config back afterwards. */
    private void withConfig(ThrowingRunnable body) throws Exception {
        // Read before the body runs, so a file the body deletes or breaks is still restored.
        byte[] original = Files.readAllBytes(CONFIG);
        try {
            body.run();
        } finally {
            // Rewriting alone would leave the edited config loaded in memory; the reload puts back
            // the in-memory config too, even when the body threw.
            Files.write(CONFIG, original);
            Obvifen.get().reload();
        }
    }

    private interface ThrowingRunnable {
        /**
         * Lets the test bodies throw checked IO exceptions.
         */
        void run() throws Exception;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    void configIsWrittenEditedAndReloadedByAdmin() throws Exception {
        ServerPlayer admin = join("Admin", true);
        ServerPlayer alex = join("Alex", false);
        withConfig(() -> {
            // With the file gone, a reload writes it again from the defaults, among them topSize
            // 5.
            Files.delete(CONFIG);
            run(admin, "/obvifen reload");
            assertTrue(Files.exists(CONFIG), "missing file written from defaults");
            assertTrue(last(admin.systemMessages).endsWith("Конфигурация успешно перезагружена."));

            JsonObject json = JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
            assertEquals(5, json.getAsJsonObject("coins").get("topSize").getAsInt());
            json.getAsJsonObject("coins").addProperty("symbol", "¢");
            json.getAsJsonObject("welcome").addProperty("discord", "chat.example/new");
            Files.writeString(CONFIG, json.toString());

            // A non-admin's reload fails in the parser, so the edited symbol stays unused until
            // the admin reloads.
            run(alex, "/obvifen reload");
            assertTrue(last(alex.systemMessages).startsWith("Incorrect argument for command"));
            run(alex, "/coins");
            assertTrue(last(alex.systemMessages).endsWith("0 ✿"), "not re-read without reload");

            run(admin, "/obvifen reload");
            run(alex, "/coins");
            assertTrue(last(alex.systemMessages).endsWith("0 ¢"), "coins told of the reload");
            run(alex, "/discord");
            assertTrue(last(alex.systemMessages).endsWith("chat.example/new"));

            run(alex, "/obvifen");
            // /obvifen with no subcommand replies with its usage line.
            assertTrue(last(alex.systemMessages).endsWith("Использование: /obvifen reload"));
        });
    }

    @Test
    void balanceForPlayersAndPlayerOnlyForConsole() {
        ServerPlayer alex = join("Alex", false);
        // The console has no balance, so the bare command refuses it.
        run(console, "/coins");
        assertEquals("✿ Obvifen ♡ ♡ Эту команду может выполнить только игрок.", last(console.messages()));
        run(alex, "/coins");
        assertEquals("✿ Obvifen ♡ ✿ Твой баланс: 0 ✿", last(alex.systemMessages));
        // Whole amounts print without decimals (0), others with two places (12.50).
        run(console, "/coins set Alex 12.5");
        run(alex, "/coins balance");
        assertEquals("✿ Obvifen ♡ ✿ Твой баланс: 12.50 ✿", last(alex.systemMessages));
    }

    @Test
    void payMovesCoinsAndTellsBoth() {
        ServerPlayer alex = join("Alex", false);
        ServerPlayer bob = join("Bob", false);
        // 10 given, 4 paid: 6 and 4, and both players are told of the transfer.
        run(console, "/coins give Alex 10");
        run(alex, "/coins pay Bob 4");
        assertEquals(6, balance(alex));
        assertEquals(4, balance(bob));
        assertTrue(last(alex.systemMessages).endsWith("Ты перевёл 4 ✿ игроку Bob. Баланс: 6 ✿"));
        assertTrue(last(bob.systemMessages).endsWith("Тебе перевели 4 ✿ от Alex. Баланс: 4 ✿"));
    }

    @Test
    void adminGivesTakesAndSetsAndOtherAdminsHearOfIt() {
        ServerPlayer admin = join("Admin", true);
        ServerPlayer mod = join("Mod", true);
        ServerPlayer bob = join("Bob", false);
        // 5 given and 2 taken leave 3; the other admin gets an admin notice naming the actor, and
        // the target gets none.
        run(admin, "/coins give Bob 5");
        run(admin, "/coins take Bob 2");
        assertEquals(3, balance(bob));
        assertTrue(last(admin.systemMessages).endsWith("У игрока Bob снято 2 ✿. Баланс: 3 ✿"));
        assertTrue(last(mod.systemMessages).startsWith("chat.type.admin[Admin, "), "reported to other admins");
        assertEquals(List.of(), bob.systemMessages.stream().filter(m -> m.getString().startsWith("chat.type.admin")).toList());
        run(admin, "/coins set Bob 20");
        assertEquals(20, balance(bob));

        // Each admin subcommand fails in the parser for a non-admin, so the balance stays 20.
        for (String sub : List.of("give", "take", "set")) {
            run(bob, "/coins " + sub + " Bob 100");
            assertTrue(last(bob.systemMessages).startsWith("Incorrect argument for command"), sub);
        }
        assertEquals(20, balance(bob));
    }

    @Test
    void topListsRankedAccountsUpToTopSize() {
        // With no accounts yet, top answers with the empty-list message.
        run(console, "/coins top");
        assertEquals("✿ Obvifen ♡ ♡ Пока никто не заработал монеток.", last(console.messages()));

        ServerPlayer alex = join("Alex", false);

        // Balances of 10 to 60; topSize 5 leaves out P1, and ranks run from the highest balance.
        for (int i = 1; i <= 6; i++) {
            join("P" + i, false);
            run(console, "/coins set P" + i + " " + (i * 10));
        }
        alex.systemMessages.clear();
        run(alex, "/coins top");
        List<String> lines = alex.systemMessages.stream().map(Component::getString).toList();
        assertEquals(List.of("✿ Obvifen ♡ ✿ ТОП МОНЕТОК OBVIFEN ✿", "1. P6 — 60 ✿", "2. P5 — 50 ✿",
                "3. P4 — 40 ✿", "4. P3 — 30 ✿", "5. P2 — 20 ✿"), lines);
    }

    @Test
    void coinsSurviveARestartSavedEveryMinuteAndOnStop() throws Exception {
        ServerPlayer alex = join("Alex", false);
        Path file = dir.resolve("world/obvifen/coins.json");
        run(console, "/coins give Alex 50");
        // 1199 ticks stay one short of a minute at 20 ticks a second, so no file is written yet.
        for (int i = 0; i < 20 * 60 - 1; i++) server.tickServer();
        assertFalse(Files.exists(file), "not before the minute");
        // Tick 1200 writes the file, since the balance changed since the last save.
        server.tickServer();
        assertTrue(Files.readString(file).contains("\"balance\": 50.0"), "saved after a minute when dirty");

        // These 5 coins come after the minute's save and reach disk only through the save on stop.
        run(console, "/coins give Alex 5");
        server.stopServer();
        server = TestServer.start(dir.resolve("world"));
        alex = join("Alex", false);
        run(alex, "/coins");
        assertTrue(last(alex.systemMessages).endsWith("Твой баланс: 55 ✿"), "saved on stop, read on start");
    }

    @Test
    void balanceRedirectsToCoinsSubcommands() {
        ServerPlayer alex = join("Alex", false);
        ServerPlayer bob = join("Bob", false);
        // /balance passes its subcommands on to /coins: give 3 and pay 1 leave 2 and 1.
        run(console, "/balance give Alex 3");
        run(alex, "/balance pay Bob 1");
        assertEquals(2, balance(alex));
        assertEquals(1, balance(bob));
        run(alex, "/balance balance");
        assertTrue(last(alex.systemMessages).endsWith("Твой баланс: 2 ✿"));
        // Alone, /balance shows the caller's balance.
        run(alex, "/balance");
        assertTrue(last(alex.systemMessages).endsWith("Твой баланс: 2 ✿"), "alone, the balance");

        // A non-admin cannot see the events command, so the parser finds no such command and no
        // coins are given.
        run(alex, "/moldonyanevents holiday");
        assertTrue(last(alex.systemMessages).startsWith("Unknown or incomplete command"), "the events alias is admin-only too");
        assertEquals(2, balance(alex), "no holiday gift");
    }

    @Test
    void rulesDiscordAndOnlineFillPlaceholders() {
        ServerPlayer alex = join("Alex", false);
        join("Bob", false);
        alex.systemMessages.clear();
        run(alex, "/rules");
        // Seven lines in all; index 2 is the first numbered rule.
        assertEquals(7, alex.systemMessages.size());
        assertEquals("1. Будь добр к другим игрокам. ♡", alex.systemMessages.get(2).getString());
        run(alex, "/discord");
        assertEquals("Присоединяйся: discord.example/cozyworld", last(alex.systemMessages));
        run(alex, "/online");
        // The online count fills its placeholder, 2 players, for players and console alike.
        assertEquals("Obvifen » Сейчас онлайн: 2 игроков.", last(alex.systemMessages));
        run(console, "/online");
        assertEquals("Obvifen » Сейчас онлайн: 2 игроков.", last(console.messages()));
    }

    // ------------------------------------------------------------------ rules

    @Test
    void payRefusesSelfTooLittleTinyAmountsAndConsole() {
        ServerPlayer alex = join("Alex", false);
        join("Bob", false);
        run(console, "/coins give Alex 5");
        // Self-payment, too little money, a target that is not online and a console sender are
        // each refused with their own reply.
        run(alex, "/coins pay Alex 1");
        assertTrue(last(alex.systemMessages).endsWith("Нельзя перевести монетки самому себе."));
        run(alex, "/coins pay Bob 6");
        assertTrue(last(alex.systemMessages).endsWith("У тебя недостаточно монеток."));
        // The argument's 0.01 minimum makes the parser reject 0.001 before the command runs.
        run(alex, "/coins pay Bob 0.001");
        assertTrue(last(alex.systemMessages).startsWith("Double must not be less than 0.01, found 0.001"));
        run(alex, "/coins pay Nobody 1");
        assertTrue(last(alex.systemMessages).endsWith("Укажи положительное число."));
        run(console, "/coins pay Bob 1");
        assertTrue(last(console.messages()).endsWith("только игрок."));
        // None of the refused payments changed the balance of 5.
        assertEquals(5, balance(alex));
    }

    @Test
    void takeAboveTheBalanceIsRefusedAndSetStopsAtZero() {
        ServerPlayer bob = join("Bob", false);
        run(console, "/coins give Bob 3");
        // Taking 4 from 3 is refused, not clamped, so the balance stays 3.
        run(console, "/coins take Bob 4");
        assertTrue(last(console.messages()).endsWith("У тебя недостаточно монеток."));
        assertEquals(3, balance(bob));
        // The argument's 0.0 minimum rejects negatives in the parser; 0 itself is accepted.
        run(console, "/coins set Bob -5");
        assertTrue(last(console.messages()).startsWith("Double must not be less than 0.0, found -5.0"));
        run(console, "/coins set Bob 0");
        assertEquals(0, balance(bob));
        run(console, "/coins nothing");
        assertTrue(last(console.messages()).startsWith("Incorrect argument for command"));
        run(console, "/nothing");
        assertTrue(last(console.messages()).startsWith("Unknown or incomplete command, see below for error"));
    }

    @Test
    void brokenConfigKeepsThePreviousOneAndNullsOrGapsGetDefaults() throws Exception {
        ServerPlayer alex = join("Alex", false);
        withConfig(() -> {
            // A partial file: the given symbol is read, absent sections take defaults, and a null
            // rules list is replaced by the 7 default lines.
            Files.writeString(CONFIG, "{\"coins\": {\"symbol\": \"¢\"}, \"welcome\": {\"rules\": null}}");
            run(console, "/obvifen reload");
            run(alex, "/coins");
            assertTrue(last(alex.systemMessages).endsWith("Твой баланс: 0 ¢"), "partial file read, messages defaulted");
            assertEquals(7, Obvifen.get().config().welcome.rules.size(), "null list defaulted");

            // JSON that cannot be parsed leaves the previous config, symbol included, in force and
            // the file untouched.
            Files.writeString(CONFIG, "{ broken");
            run(console, "/obvifen reload");
            run(alex, "/coins");
            assertTrue(last(alex.systemMessages).endsWith("Твой баланс: 0 ¢"), "previous config kept");
            assertEquals("{ broken", Files.readString(CONFIG), "a broken file is not overwritten");
        });
    }

    @Test
    void textFillsPlaceholdersFirstThenColoursEachPart() {
        // Placeholders are filled in before colour codes are parsed, so "&cred" from the
        // replacement turns red; § works like &, &r goes back to an empty style, and &Z is no
        // code, so it stays literal.
        MutableComponent text = Text.of("&aGreen §lbold &rplain %x% &Zraw", "%x%", "&cred");
        assertEquals("Green bold plain red &Zraw", text.getString());
        assertEquals(Style.EMPTY, text.getStyle());
        List<Component> parts = text.getSiblings();
        // Parts: "Green " green, "bold " green and bold, "plain " unstyled, "red &Zraw" red.
        assertEquals(TextColor.fromLegacyFormat(ChatFormatting.GREEN), parts.get(0).getStyle().getColor());
        assertFalse(parts.get(0).getStyle().isBold());
        assertTrue(parts.get(1).getStyle().isBold());
        assertEquals(TextColor.fromLegacyFormat(ChatFormatting.GREEN), parts.get(1).getStyle().getColor());
        assertEquals(Style.EMPTY, parts.get(2).getStyle());
        assertEquals(TextColor.fromLegacyFormat(ChatFormatting.RED), parts.get(3).getStyle().getColor());

        // A colour code after &l clears bold, so the text ends up not bold.
        assertFalse(Text.of("&l&ecolour ends bold").getSiblings().get(0).getStyle().isBold());
        assertEquals("", Text.of(null).getString());
        // Each line is formatted on its own and the lines are joined with a newline.
        assertEquals("a\nb", Text.multiline(List.of("&aa", "&bb")).getString());

        // The message after the prefix is a sibling of an unstyled root, so it keeps its own colour.
        MutableComponent prefixed = Obvifen.get().prefixed("plain");
        // The message is the last sibling of the prefixed root.
        Component message = prefixed.getSiblings().get(prefixed.getSiblings().size() - 1);
        assertEquals("plain", message.getString());
        assertEquals(Style.EMPTY, prefixed.getStyle());
        assertEquals(Style.EMPTY, message.getSiblings().get(0).getStyle());
    }
}
