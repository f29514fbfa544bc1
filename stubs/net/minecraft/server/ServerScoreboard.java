// Stand-in for Minecraft's ServerScoreboard (net.minecraft.server): the server's scoreboard.
package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

public class ServerScoreboard extends Scoreboard {
    public ServerScoreboard(MinecraftServer server) {
    }
}
