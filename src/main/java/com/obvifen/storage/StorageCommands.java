/*
 * Registers the operator-only /mstorage command tree with the branches info, count and craft, each
 * taking a block position that identifies a storage network. Every branch resolves the network
 * through StorageNetManager, builds a text reply, logs it and sends it to the command source.
 * count turns the chosen item into a count-1 key with StackEntry.key, so the typed item is looked
 * up regardless of stack size. craft forwards the request to CraftingService and relays the
 * message it returns.
 */
package com.obvifen.storage;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.obvifen.Obvifen;
import com.obvifen.storage.craft.CraftingService;
import com.obvifen.storage.net.StorageNetManager;
import com.obvifen.storage.net.StorageNetwork;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.item.ItemStackTemplate;

/** Op-команды хранилища: {@code /mstorage ...}. */
public final class StorageCommands {

    private StorageCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher,
                                CommandBuildContext buildContext) {
        dispatcher.register(Commands.literal("mstorage")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(Commands.literal("info")
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(ctx -> {
                                    StorageNetwork net = net(ctx);
                                    // cellUsage yields two values, printed as first/second.
                                    long[] usage = net.cellUsage();
                                    String msg = "online=" + net.isOnline()
                                            + " nodes=" + net.nodes().size()
                                            + " types=" + net.totals().size()
                                            + " cells=" + usage[0] + "/" + usage[1]
                                            + " patterns=" + net.patterns().size()
                                            + " jobs=" + net.jobs().size();
                                    return reply(ctx.getSource(), msg);
                                })))
                .then(Commands.literal("count")
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .then(Commands.argument("item", ItemArgument.item(buildContext))
                                        .executes(ctx -> {
                                            StorageNetwork net = net(ctx);
                                            // Building the stack with count 1 and passing it
                                            // through StackEntry.key gives the same count-1 key
                                            // form used elsewhere.
                                            ItemStackTemplate key = StackEntry.key(
                                                    ItemArgument.getItem(ctx, "item").createItemStack(1));
                                            long count = net.count(key);
                                            reply(ctx.getSource(),
                                                    key.item().getRegisteredName() + "=" + count);
                                            // The command result is clamped to Integer.MAX_VALUE:
                                            // a total of 3,000,000,000 returns 2,147,483,647,
                                            // while the chat reply still shows the full long.
                                            return (int) Math.min(Integer.MAX_VALUE, count);
                                        }))))
                .then(Commands.literal("craft")
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .then(Commands.argument("item", ItemArgument.item(buildContext))
                                        .then(Commands.argument("amount",
                                                        IntegerArgumentType.integer(1, 1_000_000))
                                                .executes(ctx -> {
                                                    StorageNetwork net = net(ctx);
                                                    ItemStackTemplate key = StackEntry.key(
                                                            ItemArgument.getItem(ctx, "item").createItemStack(1));
                                                    Component msg = CraftingService.request(net, key,
                                                            IntegerArgumentType.getInteger(ctx, "amount"));
                                                    // Success is reported even when the returned message
                                                    // describes a refusal, because reply always returns
                                                    // 1.
                                                    return reply(ctx.getSource(), msg.getString());
                                                }))))));
    }

    private static StorageNetwork net(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        var level = ctx.getSource().getLevel();
        // getLoadedBlockPos throws a command syntax exception for positions that are not loaded,
        // and brigadier reports it to the sender.
        var pos = BlockPosArgument.getLoadedBlockPos(ctx, "pos");
        return StorageNetManager.get(level, pos);
    }

    /**
     * Each reply is both logged and sent, and passing false keeps it from being broadcast to other
     * operators.
     */
    private static int reply(CommandSourceStack source, String msg) {
        Obvifen.LOG.info("[mstorage] {}", msg);
        source.sendSuccess(() -> Component.literal(msg), false);
        return 1;
    }

}
