// Stand-in for brigadier's CommandDispatcher: holds the command tree, parses input through it and runs the command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    public static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    public static final String UNKNOWN_ARGUMENT = "Incorrect argument for command";
    public static final String TRAILING_DATA = "Expected whitespace to end one argument, but found trailing data";

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds the literal to the root; an existing literal of that name gets the new one merged into it. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        // Returns the literal left in the tree after merging, whereas brigadier's register returns
        // the node it just built.
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        CommandNode<S> node = root.getChild(built.getName());
        return node instanceof LiteralCommandNode<S> literal ? literal : built;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(new StringReader(input), source);
    }

    public int execute(StringReader input, S source) throws CommandSyntaxException {
        Parsed<S> parsed = parse(root, new StringReader(input), new LinkedHashMap<>(), source);
        if (parsed.error != null) throw parsed.error;
        return parsed.node.getCommand().run(new CommandContext<>(source, parsed.arguments));
    }

    /** Outcome of parsing from a node: the node whose command runs with its arguments, or the error. */
    private record Parsed<S>(CommandNode<S> node, Map<String, Object> arguments, CommandSyntaxException error) {}

    // The reader stands just after `node`'s own token.
    private Parsed<S> parse(CommandNode<S> node, StringReader reader, Map<String, Object> arguments, S source) {
        boolean atRoot = node == root;
        if (!reader.canRead()) {
            if (node.getCommand() != null) return new Parsed<>(node, arguments, null);
            return failure(CommandSyntaxException.at(reader, UNKNOWN_COMMAND));
        }
        if (!atRoot) reader.skip(); // the separating space (checked by the caller)
        int start = reader.getCursor();

        CommandSyntaxException best = null;
        // Stops at the first child whose remaining input parses fully, whereas brigadier parses
        // every relevant child and sorts the candidates before choosing one.
        for (CommandNode<S> child : relevantChildren(node, reader, source)) {
            StringReader r = new StringReader(reader);
            Map<String, Object> args = new LinkedHashMap<>(arguments);
            try {
                child.parse(r, args);
                if (r.canRead() && r.peek() != ' ') throw CommandSyntaxException.at(r, TRAILING_DATA);
            } catch (CommandSyntaxException e) {
                best = further(best, e);
                continue;
            }
            Parsed<S> result = parse(child, r, args, source);
            if (result.error == null) return result;
            best = further(best, result.error);
        }
        // The error that reached furthest is kept; brigadier instead throws a lone child's error
        // as it is, and otherwise a general unknown command or argument error.
        if (best == null) {
            reader.setCursor(start);
            best = CommandSyntaxException.at(reader, atRoot ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT);
        }
        return failure(best);
    }

    // A visible literal matching the next word wins alone; otherwise the visible argument children, in order.
    private List<CommandNode<S>> relevantChildren(CommandNode<S> node, StringReader reader, S source) {
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            if (child instanceof LiteralCommandNode<S> literal) {
                if (literal.matches(reader)) return List.of(child);
            } else {
                arguments.add(child);
            }
        }
        return arguments;
    }

    private static CommandSyntaxException further(CommandSyntaxException best, CommandSyntaxException e) {
        return best == null || e.getCursor() > best.getCursor() ? e : best;
    }

    private Parsed<S> failure(CommandSyntaxException e) {
        return new Parsed<>(null, null, e);
    }
}
