// Stand-in of Mojang brigadier for Obvifen's build: only what the mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds the literal under the root (merging into one of the same name) and returns the node now there. */
    @SuppressWarnings("unchecked")
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        // Returns the node now under the root, which after a merge is the older node of that name;
        // Brigadier returns the freshly built node even when it was merged.
        root.addChild(command.build());
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    /** Parses the whole input and runs the command it names; returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Parse<S> parse = parseNodes(root, reader, new CommandContextBuilder<>(source));
        if (parse.reader.canRead()) {
            if (parse.errors.size() == 1) {
                throw parse.errors.values().iterator().next();
            }
            if (parse.context.getNodes().isEmpty()) {
                throw parse.reader.error("Unknown or incomplete command, see below for error");
            }
            throw parse.reader.error("Incorrect argument for command");
        }
        if (parse.context.getCommand() == null) {
            throw parse.reader.error("Unknown or incomplete command, see below for error");
        }
        return parse.context.getCommand().run(parse.context.build(input));
    }

    private record Parse<S>(CommandContextBuilder<S> context, StringReader reader,
                            Map<CommandNode<S>, CommandSyntaxException> errors) {
    }

    private Parse<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> contextSoFar) {
        S source = contextSoFar.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<Parse<S>> potentials = new ArrayList<>();
        int cursor = original.getCursor();

        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) {
                continue;
            }
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(original);
            // Only CommandSyntaxException is caught; Brigadier also turns a RuntimeException from
            // a child's parse into a recorded parse error.
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                reader.setCursor(cursor);
                continue;
            }
            context.withCommand(child.getCommand());
            if (reader.canRead(child.getRedirect() == null ? 2 : 1)) {
                reader.skip();
                // A redirect keeps parsing in the same context with the command cleared, whereas
                // Brigadier parses the target in a new child context.
                if (child.getRedirect() != null) {
                    context.withCommand(null);
                    potentials.add(parseNodes(child.getRedirect(), reader, context));
                } else {
                    potentials.add(parseNodes(child, reader, context));
                }
            } else {
                potentials.add(new Parse<>(context, reader, Map.of()));
            }
        }

        if (!potentials.isEmpty()) {
            for (Parse<S> potential : potentials) {
                if (!potential.reader.canRead() && potential.errors.isEmpty()) {
                    return potential;
                }
            }
            for (Parse<S> potential : potentials) {
                if (!potential.reader.canRead()) {
                    return potential;
                }
            }
            for (Parse<S> potential : potentials) {
                if (potential.errors.isEmpty()) {
                    return potential;
                }
            }
            return potentials.get(0);
        }
        return new Parse<>(contextSoFar, original, errors);
    }
}
