// Stand-in for Minecraft's CommandSourceStack (net.minecraft.commands): who runs a command (a player or the console), with its permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    private final ServerPlayer player; // null: the server console
    private final String name;
    private final int permissionLevel;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, String name, int permissionLevel) {
        this(server, player, name, permissionLevel, false);
    }

    private CommandSourceStack(MinecraftServer server, ServerPlayer player, String name, int permissionLevel,
                               boolean silent) {
        this.server = server;
        this.player = player;
        this.name = name;
        this.permissionLevel = permissionLevel;
        this.silent = silent;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** withPermission */
    public CommandSourceStack m_81325_(int level) {
        return level == permissionLevel ? this : new CommandSourceStack(server, player, name, level, silent);
    }

    /** withSuppressedOutput */
    public CommandSourceStack m_81324_() {
        return silent ? this : new CommandSourceStack(server, player, name, permissionLevel, true);
    }

    /** sendSuccess: to the source; when broadcast, also "[name: text]" to the other operators and the server log. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        // Unlike Minecraft, no game rule is read: sendCommandFeedback never mutes this feedback or
        // the op broadcast, and logAdminCommands never stops the server log line.
        if (silent) return;
        Component component = message.get();
        send(component);
        if (broadcastToOps) {
            String text = "[" + name + ": " + component.getString() + "]";
            if (server != null) {
                for (ServerPlayer op : server.m_6846_().m_11314_()) {
                    // Receivers are picked by m_20310_(2) on each player, where Minecraft sends to
                    // the players on the server's op list.
                    if (op != player && op.m_20310_(2)) op.m_213846_(Component.m_237113_(text));
                }
            }
            if (player != null) host.Console.print("[server] " + text);
        }
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        if (silent) return;
        send(message);
    }

    private void send(Component component) {
        if (player != null) player.m_213846_(component);
        else host.Console.print("[server] " + component.getString());
    }

    // Extra (host): plain accessors.
    public ServerPlayer getPlayer() {
        return player;
    }
}
