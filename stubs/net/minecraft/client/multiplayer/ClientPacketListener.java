// Stand-in for Minecraft's ClientPacketListener (net.minecraft.client.multiplayer): the tab list read from the in-process server.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.server.MinecraftServer;

public class ClientPacketListener {
    private final MinecraftServer server;

    public ClientPacketListener(MinecraftServer server) {
        this.server = server;
    }

    /** getOnlinePlayers: one PlayerInfo per player now online. */
    public Collection<PlayerInfo> m_105142_() {
        List<PlayerInfo> out = new ArrayList<>();
        for (var player : new ArrayList<>(server.m_6846_().m_11314_())) {
            out.add(new PlayerInfo(player.m_36316_()));
        }
        return out;
    }
}
