// Stand-in for Minecraft's Commands (net.minecraft.commands): owns the server's command dispatcher and runs typed commands.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;

public class Commands {
    private static final int CONTEXT_AMOUNT = 10;

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * No vanilla commands are registered, unlike Minecraft, so the dispatcher holds only what
     * other code adds to it.
     */
    public Commands() {
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** performPrefixedCommand: strips a leading "/", runs the command, reports errors to the source; 0 on failure. */
    public int m_230957_(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int cursor = Math.min(e.getInput().length(), e.getCursor());
                StringBuilder line = new StringBuilder();
                if (cursor > CONTEXT_AMOUNT) line.append("...");
                line.append(e.getInput(), Math.max(0, cursor - CONTEXT_AMOUNT), cursor);
                line.append(e.getInput().substring(cursor)).append("<--[HERE]");
                source.m_81352_(Component.m_237113_(line.toString()));
            }
            return 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
            return 0;
        }
    }
}
