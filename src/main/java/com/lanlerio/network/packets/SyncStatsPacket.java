/*
 * Server-to-client snapshot of a player's stats: seven int counters plus a list of match history
 * strings. Each int is written with writeInt and read back in the same order. The list is written
 * as an int length followed by that many strings. The factory builds the packet from
 * PlayerStats.from, and the handler copies every field into ClientStatCache on the client's main
 * thread.
 */
package com.lanlerio.network.packets;

import com.lanlerio.client.stats.ClientStatCache;
import com.lanlerio.stats.PlayerStats;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SyncStatsPacket {

    private final int points;
    private final int floor;
    private final int kills;
    private final int deaths;
    private final int wins;
    private final int losses;
    private final int jenny;
    /**
     * The list is stored by reference, not copied, on the sending side.
     */
    private final List<String> matchHistory;

    public SyncStatsPacket(int points, int floor, int kills, int deaths, int wins, int losses, int jenny, List<String> matchHistory) {
        this.points = points;
        this.floor = floor;
        this.kills = kills;
        this.deaths = deaths;
        this.wins = wins;
        this.losses = losses;
        this.jenny = jenny;
        this.matchHistory = matchHistory;
    }

    /**
     * Fields must be read in the same order encode writes them: points, floor, kills, deaths,
     * wins, losses, jenny, then the history.
     */
    public SyncStatsPacket(FriendlyByteBuf buf) {
        this.points = buf.readInt();
        this.floor = buf.readInt();
        this.kills = buf.readInt();
        this.deaths = buf.readInt();
        this.wins = buf.readInt();
        this.losses = buf.readInt();
        this.jenny = buf.readInt();

        // The length prefix decides how many strings follow. A history of 3 entries is written as
        // 3 and then three strings.
        int size = buf.readInt();
        this.matchHistory = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            matchHistory.add(buf.m_130277_());
        }
    }

    public static void encode(SyncStatsPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.points);
        buf.writeInt(packet.floor);
        buf.writeInt(packet.kills);
        buf.writeInt(packet.deaths);
        buf.writeInt(packet.wins);
        buf.writeInt(packet.losses);
        buf.writeInt(packet.jenny);
        // Written as a full int to match the readInt in the decoding constructor.
        buf.writeInt(packet.matchHistory.size());
        for (String entry : packet.matchHistory) {
            buf.m_130070_(entry);
        }
    }

    public static void handle(SyncStatsPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // Each setter is called in turn, so the client cache is updated field by field within one
        // task.
        ctx.get().enqueueWork(() -> {
            ClientStatCache.setPoints(packet.points);
            ClientStatCache.setFloor(packet.floor);
            ClientStatCache.setKills(packet.kills);
            ClientStatCache.setDeaths(packet.deaths);
            ClientStatCache.setWins(packet.wins);
            ClientStatCache.setLosses(packet.losses);
            ClientStatCache.setJenny(packet.jenny);
            ClientStatCache.setMatchHistory(packet.matchHistory);
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Takes one PlayerStats snapshot and reads every field from it, so all values come from the
     * same object.
     */
    public static SyncStatsPacket from(ServerPlayer player) {
        PlayerStats stats = PlayerStats.from(player);
        return new SyncStatsPacket(
                stats.getPoints(),
                stats.getFloor(),
                stats.getKills(),
                stats.getDeaths(),
                stats.getWins(),
                stats.getLosses(),
                stats.getJenny(),
                stats.getMatchHistory()
        );
    }
}
