// Stand-in for the library's CommandSyntaxException: only the members that azeotrope calls.
package com.mojang.brigadier.exceptions;

import org.jetbrains.annotations.Nullable;

/** A command line that could not be parsed (or an argument that did not fit), with where it went wrong. */
public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;

    private final String rawMessage;
    private final @Nullable String input;
    private final int cursor;

    public CommandSyntaxException(String rawMessage, @Nullable String input, int cursor) {
        super(rawMessage, null, false, false);
        this.rawMessage = rawMessage;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message, followed by where in the input the error is when that is known. */
    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? rawMessage : rawMessage + " at position " + cursor + ": " + context;
    }

    /**
     * Returns a plain String here; Brigadier's returns a Message.
     */
    public String getRawMessage() {
        return rawMessage;
    }

    /** Up to ten characters before the error position, then a marker. */
    public @Nullable String getContext() {
        if (input == null || cursor < 0) return null;
        int at = Math.min(input.length(), cursor);
        return (at > CONTEXT_AMOUNT ? "..." : "") + input.substring(Math.max(0, at - CONTEXT_AMOUNT), at) + "<--[HERE]";
    }

    public int getCursor() {
        return cursor;
    }
}
