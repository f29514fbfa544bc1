// Stand-in for brigadier's CommandSyntaxException: a command parse/execution error with an optional input position.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;

    private final String message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** Error located at the reader's current position. */
    public static CommandSyntaxException at(StringReader reader, String message) {
        return new CommandSyntaxException(message, reader.getString(), reader.getCursor());
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message : message + " at position " + cursor + ": " + context;
    }

    public Message getRawMessage() {
        return () -> message;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }

    /** Up to 10 characters before the cursor, then "<--[HERE]"; null when no position is known. */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int c = Math.min(input.length(), cursor);
        StringBuilder sb = new StringBuilder();
        if (c > CONTEXT_AMOUNT) sb.append("...");
        sb.append(input, Math.max(0, c - CONTEXT_AMOUNT), c);
        sb.append("<--[HERE]");
        return sb.toString();
    }
}
