// Stand-in for Minecraft's EntitySelector (net.minecraft.commands.arguments.selector): a player name or @s/@a/@p/@r, resolved when the command runs.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String playerName; // null for an @ selector
    private final char selector;     // 's', 'a', 'p', 'r'; 0 for a name

    public EntitySelector(String playerName, char selector) {
        this.playerName = playerName;
        this.selector = selector;
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> online = source.m_81377_() == null ? List.of()
                : new ArrayList<>(source.m_81377_().m_6846_().m_11314_());
        List<ServerPlayer> found = new ArrayList<>();
        if (playerName != null) {
            for (ServerPlayer p : online) {
                if (p.m_36316_().getName().equalsIgnoreCase(playerName)) {
                    found.add(p);
                    break;
                }
            }
            return found;
        }
        // Minecraft refuses @ selectors from a source below permission level 2; no such check is
        // made here.
        ServerPlayer self = source.getPlayer();
        switch (selector) {
            case 's' -> { if (self != null) found.add(self); }
            case 'a' -> found.addAll(online);
            // With no source player, Minecraft's @p picks the player nearest the source position;
            // here the first online player is taken.
            case 'p' -> {
                if (self != null) found.add(self);
                else if (!online.isEmpty()) found.add(online.get(0));
            }
            case 'r' -> { if (!online.isEmpty()) found.add(online.get(ThreadLocalRandom.current().nextInt(online.size()))); }
            default -> { }
        }
        return found;
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> found = findPlayers(source);
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found.get(0);
    }
}
