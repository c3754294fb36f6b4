/*
 * Builds the mod's Brigadier command trees for coins, shop barter, events, admin reload and info
 * pages, and registers them on the server dispatcher. Each executor reads mod.config() when it
 * runs rather than capturing it at registration, so a reload changes messages and limits without
 * re-registering. Executors return 1 on success and 0 on a refused or failed action. Most
 * player-facing text comes from message maps in the config, filled through mod.prefixed or Text.of
 * with %placeholder% pairs. /balance and /moldonyanevents are aliases that redirect into the
 * /coins and /mevents nodes.
 */
package com.obvifen.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.obvifen.Obvifen;
import com.obvifen.barter.Shop;
import com.obvifen.coins.CoinsManager;
import com.obvifen.config.ObvifenConfig;
import com.obvifen.util.Send;
import com.obvifen.util.Text;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

/**
 * All server commands of the mod.
 */
public final class ObvifenCommands {

    private ObvifenCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, Obvifen mod) {
        registerCoins(dispatcher, mod);
        registerAdmin(dispatcher, mod);
        registerBarter(dispatcher, mod);
        registerEvents(dispatcher, mod);
        registerInfo(dispatcher, mod);
    }

    /**
     * Used in requires clauses, so a source without gamemaster permission can neither run nor see
     * the gated branches.
     */
    private static boolean isAdmin(CommandSourceStack source) {
        return source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    // ------------------------------------------------------------------
    // /coins
    // ------------------------------------------------------------------

    private static void registerCoins(CommandDispatcher<CommandSourceStack> dispatcher, Obvifen mod) {
        // Bare /coins and /coins balance share one executor. pay is open to everyone, while give,
        // take and set are admin-only. Amounts must be at least 0.01 for pay, give and take, and
        // at least 0 for set, so Brigadier rejects smaller values before any executor runs.
        LiteralArgumentBuilder<CommandSourceStack> coins = Commands.literal("coins")
                .executes(context -> showBalance(context, mod))
                .then(Commands.literal("balance").executes(context -> showBalance(context, mod)))
                .then(Commands.literal("top").executes(context -> showTop(context, mod)))
                .then(Commands.literal("pay")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0.01))
                                        .executes(context -> pay(context, mod)))))
                .then(Commands.literal("give").requires(ObvifenCommands::isAdmin)
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0.01))
                                        .executes(context -> adminChange(context, mod, AdminOp.GIVE)))))
                .then(Commands.literal("take").requires(ObvifenCommands::isAdmin)
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0.01))
                                        .executes(context -> adminChange(context, mod, AdminOp.TAKE)))))
                .then(Commands.literal("set").requires(ObvifenCommands::isAdmin)
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0))
                                        .executes(context -> adminChange(context, mod, AdminOp.SET)))));

        dispatcher.register(coins);
        // Registering the same builder again merges into the existing literal and returns its node
        // as the redirect target. /balance then continues into the /coins subcommands; alone it
        // shows the balance, as /coins does.
        dispatcher.register(Commands.literal("balance").executes(context -> showBalance(context, mod))
                .redirect(dispatcher.register(coins)));
    }

    /**
     * Chooses the branch in adminChange; SET is handled by the default case.
     */
    private enum AdminOp { GIVE, TAKE, SET }

    /**
     * Rejects console sources with the player-only message. getBalance does not create a record,
     * so viewing a balance adds nothing to coins.json.
     */
    private static int showBalance(CommandContext<CommandSourceStack> context, Obvifen mod) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null) {
            context.getSource().sendFailure(message(mod, mod.config().coins.messages, "player-only"));
            return 0;
        }
        CoinsManager coins = mod.coins();
        Send.chat(player, mod.prefixed(mod.config().coins.messages.get("balance"),
                "%amount%", coins.format(coins.getBalance(player.getUUID()))));
        return 1;
    }

    /**
     * Works from the console too, since it only replies to the source. Names come from nameOf, so
     * a player whose name was never recorded is listed by UUID.
     */
    private static int showTop(CommandContext<CommandSourceStack> context, Obvifen mod) {
        CoinsManager coins = mod.coins();
        ObvifenConfig.Coins settings = mod.config().coins;
        List<Map.Entry<UUID, Double>> top = coins.top(settings.topSize);

        if (top.isEmpty()) {
            context.getSource().sendSuccess(() -> mod.prefixed(settings.messages.get("top-empty")), false);
            return 1;
        }

        context.getSource().sendSuccess(() -> mod.prefixed(settings.messages.get("top-header")), false);
        // rank is mutated in the loop, so each line is built eagerly into a local Component before
        // the supplier lambda captures it.
        int rank = 1;
        for (Map.Entry<UUID, Double> entry : top) {
            Component line = Text.of(settings.messages.get("top-line"),
                    "%rank%", String.valueOf(rank++),
                    "%player%", coins.nameOf(entry.getKey()),
                    "%amount%", coins.format(entry.getValue()));
            context.getSource().sendSuccess(() -> line, false);
        }
        return 1;
    }

    /**
     * Order of checks: player source, argument parsing, self-payment, then withdraw before
     * deposit. Coins are credited only after the debit succeeded. A sender with 50 paying 20 is
     * left with 30, and the target gains 20.
     */
    private static int pay(CommandContext<CommandSourceStack> context, Obvifen mod) {
        ServerPlayer sender = context.getSource().getPlayer();
        ObvifenConfig.Coins settings = mod.config().coins;

        if (sender == null) {
            context.getSource().sendFailure(message(mod, settings.messages, "player-only"));
            return 0;
        }

        final ServerPlayer target;
        final double amount;
        try {
            target = EntityArgument.getPlayer(context, "player");
            amount = DoubleArgumentType.getDouble(context, "amount");
        } catch (Exception e) {
            context.getSource().sendFailure(message(mod, settings.messages, "invalid-amount"));
            return 0;
        }

        // Paying oneself is refused before any balance is touched.
        if (target.getUUID().equals(sender.getUUID())) {
            Send.chat(sender, mod.prefixed(settings.messages.get("cannot-pay-self")));
            return 0;
        }

        CoinsManager coins = mod.coins();
        if (!coins.withdraw(sender.getUUID(), amount)) {
            Send.chat(sender, mod.prefixed(settings.messages.get("not-enough-coins")));
            return 0;
        }
        coins.deposit(target.getUUID(), amount);
        // Only the target's name is recorded here, so the leaderboard can show it instead of a
        // UUID; the sender's name is not updated by this command.
        coins.rememberName(target.getUUID(), target.getGameProfile().name());

        // Formatted once and shared by both messages; each message carries the balance of its own
        // recipient after the transfer.
        String formatted = coins.format(amount);
        Send.chat(sender, mod.prefixed(settings.messages.get("paid"),
                "%amount%", formatted, "%player%", target.getGameProfile().name(),
                "%balance%", coins.format(coins.getBalance(sender.getUUID()))));
        Send.chat(target, mod.prefixed(settings.messages.get("received"),
                "%amount%", formatted, "%player%", sender.getGameProfile().name(),
                "%balance%", coins.format(coins.getBalance(target.getUUID()))));
        return 1;
    }

    /**
     * Has no player-only check, so it runs from the console. The name is recorded before the
     * operation, so it is stored even when TAKE is refused. TAKE fails when the balance is short,
     * and SET goes through CoinsManager.set, which clamps negative amounts to 0.
     */
    private static int adminChange(CommandContext<CommandSourceStack> context, Obvifen mod, AdminOp op) {
        ObvifenConfig.Coins settings = mod.config().coins;
        final ServerPlayer target;
        final double amount;
        try {
            target = EntityArgument.getPlayer(context, "player");
            amount = DoubleArgumentType.getDouble(context, "amount");
        } catch (Exception e) {
            context.getSource().sendFailure(message(mod, settings.messages, "invalid-amount"));
            return 0;
        }

        CoinsManager coins = mod.coins();
        UUID uuid = target.getUUID();
        coins.rememberName(uuid, target.getGameProfile().name());

        final String key;
        switch (op) {
            case GIVE -> {
                coins.deposit(uuid, amount);
                key = "given";
            }
            case TAKE -> {
                if (!coins.withdraw(uuid, amount)) {
                    context.getSource().sendFailure(message(mod, settings.messages, "not-enough-coins"));
                    return 0;
                }
                key = "taken";
            }
            default -> {
                coins.set(uuid, amount);
                key = "set";
            }
        }

        // %balance% is read after the change, so a give of 30 to a player holding 70 reports 100.
        Component feedback = mod.prefixed(settings.messages.get(key),
                "%amount%", coins.format(amount), "%player%", target.getGameProfile().name(),
                "%balance%", coins.format(coins.getBalance(uuid)));
        // The true flag, unlike the informational replies, lets the feedback be relayed to other
        // operators and the server log.
        context.getSource().sendSuccess(() -> feedback, true);
        return 1;
    }

    // ------------------------------------------------------------------
    // /obvifen
    // ------------------------------------------------------------------

    private static void registerAdmin(CommandDispatcher<CommandSourceStack> dispatcher, Obvifen mod) {
        // Bare /obvifen prints a usage line to anyone, and only reload is gated. The reload
        // message is looked up after mod.reload, so it comes from the freshly loaded config.
        dispatcher.register(Commands.literal("obvifen")
                .then(Commands.literal("reload").requires(ObvifenCommands::isAdmin)
                        .executes(context -> {
                            mod.reload();
                            context.getSource().sendSuccess(
                                    () -> mod.prefixed(mod.config().welcome.messages.get("reload")), true);
                            return 1;
                        }))
                .executes(context -> {
                    context.getSource().sendSuccess(
                            () -> mod.prefixed("&fИспользование: &d/obvifen reload"), false);
                    return 1;
                }));
    }

    // ------------------------------------------------------------------
    // /barter
    // ------------------------------------------------------------------

    private static void registerBarter(CommandDispatcher<CommandSourceStack> dispatcher, Obvifen mod) {
        // create takes a greedy string, so shop names may contain spaces. edit, stock, collect and
        // remove act on the shop the player is targeting and all require manage rights; stock and
        // collect differ only in the flag passed to openStorage. Console sources get 0 with no
        // message.
        dispatcher.register(Commands.literal("barter")
                .executes(context -> barterHelp(context, mod))
                .then(Commands.literal("create")
                        .then(Commands.argument("name", StringArgumentType.greedyString())
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().getPlayer();
                                    if (player == null) return 0;
                                    mod.barter().createShop(player, StringArgumentType.getString(context, "name"));
                                    return 1;
                                })))
                .then(Commands.literal("edit")
                        .executes(context -> withTargetShop(context, mod,
                                (player, shop) -> mod.barter().openEditor(player, shop), true)))
                .then(Commands.literal("stock")
                        .executes(context -> withTargetShop(context, mod,
                                (player, shop) -> mod.barter().openStorage(player, shop, true), true)))
                .then(Commands.literal("collect")
                        .executes(context -> withTargetShop(context, mod,
                                (player, shop) -> mod.barter().openStorage(player, shop, false), true)))
                .then(Commands.literal("remove")
                        .executes(context -> withTargetShop(context, mod,
                                (player, shop) -> mod.barter().removeShop(player, shop), true)))
                .then(Commands.literal("list").executes(context -> listShops(context, mod)))
                .then(Commands.literal("reload").requires(ObvifenCommands::isAdmin)
                        .executes(context -> {
                            // Shops are read first: the general reload refreshes holograms and saves
                            // shops.json, which would overwrite the file before it is read.
                            mod.barter().reload(context.getSource().getServer());
                            mod.reload();
                            context.getSource().sendSuccess(
                                    () -> mod.prefixed(mod.config().barter.messages.get("reload")), true);
                            return 1;
                        })));
    }

    /** Shop action bound to a resolved player and targeted shop. */
    private interface ShopAction {
        void run(ServerPlayer player, Shop shop);
    }

    /**
     * Checks in order: player source, then a targeted shop, then manage rights when requested, and
     * each refusal sends a barter message key. Every caller in this file passes needsManage as
     * true.
     */
    private static int withTargetShop(CommandContext<CommandSourceStack> context, Obvifen mod,
            ShopAction action, boolean needsManage) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null) return 0;

        Shop shop = mod.barter().targetedShop(player);
        if (shop == null) {
            mod.barter().message(player, "no-shop");
            return 0;
        }
        if (needsManage && !mod.barter().canManage(player, shop)) {
            mod.barter().message(player, "no-permission");
            return 0;
        }
        action.run(player, shop);
        return 1;
    }

    /**
     * Barter admins see every shop and other players only their own. The header is sent even when
     * the list is empty.
     */
    private static int listShops(CommandContext<CommandSourceStack> context, Obvifen mod) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null) return 0;

        Map<String, String> messages = mod.config().barter.messages;
        Send.chat(player, mod.prefixed(messages.get("list-header")));
        List<Shop> shops = mod.barter().isAdmin(player)
                ? mod.barter().allShops()
                : mod.barter().shopsOf(player.getUUID());
        for (Shop shop : shops) {
            Send.chat(player, Text.of(messages.get("list-line"),
                    "%shop%", shop.name, "%location%", shop.locationLabel()));
        }
        return 1;
    }

    /**
     * Each help line is turned into a Component before the lambda, so the supplier captures a
     * finished value.
     */
    private static int barterHelp(CommandContext<CommandSourceStack> context, Obvifen mod) {
        CommandSourceStack source = context.getSource();
        source.sendSuccess(() -> mod.prefixed("&fКоманды:"), false);
        for (String line : List.of(
                "&d/barter create <название> &7— создать магазин на сундуке",
                "&d/barter edit &7— настроить обмен",
                "&d/barter stock &7— пополнить товар",
                "&d/barter collect &7— забрать платежи",
                "&d/barter remove &7— удалить магазин",
                "&d/barter list &7— список магазинов")) {
            Component message = Text.of(line);
            source.sendSuccess(() -> message, false);
        }
        return 1;
    }

    // ------------------------------------------------------------------
    // /mevents
    // ------------------------------------------------------------------

    private static void registerEvents(CommandDispatcher<CommandSourceStack> dispatcher, Obvifen mod) {
        // The requirement on the root node gates every subcommand, and bare /mevents prints the
        // usage line. A false result from startEvent is reported as a failure and returns 0.
        LiteralArgumentBuilder<CommandSourceStack> events = Commands.literal("mevents")
                .requires(ObvifenCommands::isAdmin)
                .executes(context -> {
                    context.getSource().sendSuccess(() -> Text.of(
                            "&d/mevents start &f| &dstop &f| &dboss &f| &dholiday &f| &dstatus &f| &dreload &f| &dcleanup"),
                            false);
                    return 1;
                })
                .then(Commands.literal("start").executes(context -> {
                    boolean started = mod.events().startEvent();
                    if (!started) {
                        context.getSource().sendFailure(Text.of(
                                "&d✿ &fСобытие уже идёт или на сервере никого нет."));
                    }
                    return started ? 1 : 0;
                }))
                .then(Commands.literal("stop").executes(context -> {
                    mod.events().endEvent(true);
                    context.getSource().sendSuccess(() -> Text.of(
                            "&d✿ &fСобытие остановлено."), true);
                    return 1;
                }))
                .then(Commands.literal("boss").executes(context -> {
                    // An active boss is caught here to give a specific message. A false result
                    // from startBoss returns 0 with no message from this command.
                    if (mod.events().bossActive()) {
                        context.getSource().sendFailure(Text.of(
                                "&d✿ &fРозовый Голем уже бродит по миру."));
                        return 0;
                    }
                    return mod.events().startBoss() ? 1 : 0;
                }))
                .then(Commands.literal("holiday").executes(context -> {
                    mod.events().startHoliday();
                    return 1;
                }))
                .then(Commands.literal("cleanup").executes(context -> {
                    mod.events().cleanup();
                    return 1;
                }))
                .then(Commands.literal("reload").executes(context -> {
                    // Reuses the reload message from the coins message map.
                    mod.reload();
                    context.getSource().sendSuccess(
                            () -> mod.prefixed(mod.config().coins.messages.get("reload")), true);
                    return 1;
                }))
                .then(Commands.literal("status").executes(context -> {
                    for (Component line : mod.events().status()) {
                        context.getSource().sendSuccess(() -> line, false);
                    }
                    return 1;
                }));

        // The alias reuses the root executor through events.getCommand(), so bare /moldonyanevents
        // prints the same usage line.
        dispatcher.register(events);
        // Same merge-and-redirect pattern as /balance. The redirect skips the requirement of the
        // /mevents node, so the alias carries it too.
        dispatcher.register(Commands.literal("moldonyanevents").requires(ObvifenCommands::isAdmin)
                .executes(events.getCommand()).redirect(dispatcher.register(events)));
    }

    // ------------------------------------------------------------------
    // Info commands
    // ------------------------------------------------------------------

    private static void registerInfo(CommandDispatcher<CommandSourceStack> dispatcher, Obvifen mod) {
        // rules and discord send configured line lists rendered for the viewer; online sends one
        // rendered welcome message.
        dispatcher.register(Commands.literal("rules").executes(context -> {
            sendLines(context, mod, mod.config().welcome.rules);
            return 1;
        }));

        dispatcher.register(Commands.literal("discord").executes(context -> {
            sendLines(context, mod, mod.config().welcome.discordLines);
            return 1;
        }));

        dispatcher.register(Commands.literal("online").executes(context -> {
            ServerPlayer viewer = context.getSource().getPlayer();
            // From the console, getPlayer returns null, and that null is passed on as the viewer.
            Component line = mod.welcome().message("online", viewer);
            context.getSource().sendSuccess(() -> line, false);
            return 1;
        }));
    }

    /**
     * Lines are rendered for the viewer, which is null for console sources, and sent one by one as
     * non-broadcast feedback.
     */
    private static void sendLines(CommandContext<CommandSourceStack> context, Obvifen mod, List<String> lines) {
        ServerPlayer viewer = context.getSource().getPlayer();
        for (Component line : mod.welcome().lines(lines, viewer)) {
            context.getSource().sendSuccess(() -> line, false);
        }
    }

    /**
     * A key missing from the map falls back to an empty string, so the source still receives the
     * prefix instead of a null message.
     */
    private static Component message(Obvifen mod, Map<String, String> messages, String key) {
        return mod.prefixed(messages.getOrDefault(key, ""));
    }
}
