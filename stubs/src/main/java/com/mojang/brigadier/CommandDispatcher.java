// Stand-in for the library's CommandDispatcher: only the members that azeotrope calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the command tree; parses a line into literals and arguments (words separated by single
 * spaces), checks each node's requirement for the source, and runs the command of the last node.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    /** Parses and runs the line (without a leading slash); returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parsed<S> parsed = parse(root, new StringReader(input), source, new LinkedHashMap<>());
        if (parsed.error != null) throw parsed.error;
        Command<S> command = parsed.node.getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        }
        return command.run(new CommandContext<>(source, parsed.arguments));
    }

    private record Parsed<S>(@Nullable CommandNode<S> node, Map<String, Object> arguments,
                             @Nullable CommandSyntaxException error) {
    }

    /** Tries each usable child at the cursor (depth first), keeping the first that reads the whole line. */
    private Parsed<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        // Real Brigadier tries every child and keeps the best parse, and a literal matching the
        // input shuts out argument nodes; here child order decides.
        CommandSyntaxException error = null;
        boolean any = false;
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            any = true;
            StringReader r = new StringReader(reader);
            Map<String, Object> args = new LinkedHashMap<>(arguments);
            try {
                child.parse(r, args);
                if (r.canRead() && r.peek() != ' ') {
                    throw r.error("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException ex) {
                if (error == null || literalMiss(error) && !literalMiss(ex)) error = ex;
                continue;
            }
            if (!r.canRead()) return new Parsed<>(child, args, null);
            r.skip();
            Parsed<S> deeper = parse(child, r, source, args);
            if (deeper.error == null) return deeper;
            if (error == null || literalMiss(error) || deeper.error.getCursor() > error.getCursor()) error = deeper.error;
        }
        if (!any || error == null || literalMiss(error)) {
            String message = node == root ? "Unknown command" : "Incorrect argument for command";
            error = new CommandSyntaxException(message, reader.getString(), reader.getCursor());
        }
        return new Parsed<>(null, arguments, error);
    }

    private static boolean literalMiss(CommandSyntaxException ex) {
        return ex.getRawMessage().startsWith("Expected literal");
    }
}
