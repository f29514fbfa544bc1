// Stand-in for Minecraft's EntityArgument (net.minecraft.commands.arguments): a player argument (name or @s/@a/@p/@r).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    /** player */
    public static EntityArgument m_91466_() {
        return new EntityArgument(true);
    }

    /** players */
    public static EntityArgument m_91470_() {
        return new EntityArgument(false);
    }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSinglePlayer(context.getSource());
    }

    /** getPlayers */
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        List<ServerPlayer> found = context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Bracketed selector options such as @a[limit=1] are not parsed here, unlike Minecraft.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) throw CommandSyntaxException.at(reader, "Missing selector type");
            char type = reader.read();
            if ("spare".indexOf(type) < 0) {
                reader.setCursor(start);
                throw CommandSyntaxException.at(reader, "Unknown selector type '@" + type + "'");
            }
            if (single && (type == 'a' || type == 'e')) {
                reader.setCursor(start);
                throw CommandSyntaxException.at(reader,
                        "Only one player is allowed, but the provided selector allows more than one");
            }
            if (type == 'e') {
                reader.setCursor(start);
                throw CommandSyntaxException.at(reader,
                        "Only players may be affected by this command, but the provided selector includes entities");
            }
            return new EntitySelector(null, type);
        }
        String name = reader.readUntilSpace();
        // A UUID is longer than 16 characters and is rejected here, while Minecraft accepts a UUID
        // in place of a name.
        if (name.isEmpty() || name.length() > 16) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "Invalid name or UUID");
        }
        return new EntitySelector(name, (char) 0);
    }
}
