// Stand-in of Mojang brigadier for Obvifen's build: only what the mod calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        // Suppression and stack traces are always off here, while brigadier turns both on unless
        // its static ENABLE_COMMAND_STACK_TRACES flag is cleared.
        super(message, null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) {
            return message;
        }
        int at = Math.min(input.length(), cursor);
        String context = (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at) + "<--[HERE]";
        return message + " at position " + cursor + ": " + context;
    }

    public int getCursor() {
        return cursor;
    }
}
