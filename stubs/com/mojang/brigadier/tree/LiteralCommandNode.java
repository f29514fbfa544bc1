// Stand-in for brigadier's LiteralCommandNode: a node matching one fixed, case-sensitive word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Map;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(literal, command, requirement);
    }

    /** True if the reader's next word is exactly this literal. */
    public boolean matches(StringReader reader) {
        String s = reader.getString();
        int start = reader.getCursor();
        int end = start + getName().length();
        return s.startsWith(getName(), start) && (end == s.length() || s.charAt(end) == ' ');
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        if (!matches(reader)) throw CommandSyntaxException.at(reader, "Expected literal " + getName());
        reader.setCursor(reader.getCursor() + getName().length());
    }
}
