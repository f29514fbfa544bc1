// Stand-in for brigadier's CommandNode: one node of the command tree (children, command, requirement).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final String name;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;
    private Predicate<S> requirement; // null: anyone may use it

    protected CommandNode(String name, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() {
        return name;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement == null || requirement.test(source);
    }

    public Collection<CommandNode<S>> getChildren() {
        return Collections.unmodifiableCollection(children.values());
    }

    public CommandNode<S> getChild(String childName) {
        return children.get(childName);
    }

    /** Adds a child; a child with the same name already present gets the new one merged into it. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.command != null) existing.command = node.command;
        if (node.requirement != null) existing.requirement = node.requirement;
        for (CommandNode<S> grandChild : node.children.values()) {
            existing.addChild(grandChild);
        }
    }

    /** Consumes this node's token from the reader; argument nodes store their value under their name. */
    public abstract void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;
}
