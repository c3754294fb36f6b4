// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** One online player, by name or as {@code @s}; the parsed value is the text, resolved on use. */
public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {
    }

    public static EntityArgument player() {
        return new EntityArgument();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        ServerPlayer player = selector.equals("@s")
                ? source.getPlayer()
                : source.getServer().getPlayerList().getPlayerByName(selector);
        if (player == null) {
            throw new CommandSyntaxException("No player was found");
        }
        return player;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Only @s is accepted here; Minecraft's selector parser also takes @p, @a, @r, @e and
        // their options.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            String kind = reader.readUnquotedString();
            if (!kind.equals("s")) {
                reader.setCursor(start);
                throw reader.error("Unknown selector type '@" + kind + "'");
            }
            return "@s";
        }
        String name = reader.readUnquotedString();
        // Text that is not a selector must be a name of 1 to 16 characters; no UUID form is parsed
        // here, although the error message mentions it.
        if (name.isEmpty() || name.length() > 16) {
            reader.setCursor(start);
            throw reader.error("Invalid name or UUID");
        }
        return name;
    }
}
