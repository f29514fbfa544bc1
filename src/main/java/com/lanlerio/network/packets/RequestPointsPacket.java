/*
 * Client asks the server for its stats. The server replies with a SyncStatsPacket in which every
 * numeric field comes from the PlayerStats static getters for the sender. The match history comes
 * from a new PlayerStats filled from the player's persistent data.
 */
package com.lanlerio.network.packets;

import com.lanlerio.network.NetworkHandler;
import com.lanlerio.stats.PlayerStats;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class RequestPointsPacket {

    public static void encode(RequestPointsPacket packet, FriendlyByteBuf buf) {}

    public static RequestPointsPacket decode(FriendlyByteBuf buf) {
        return new RequestPointsPacket();
    }

    public static void handle(RequestPointsPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                // --- Load PlayerStats from NBT ---
                PlayerStats loadedStats = new PlayerStats();
                // This loaded object supplies only the match history; the numeric fields below are
                // read separately through the static getters.
                loadedStats.loadNBT(player.getPersistentData());

                // --- Send all stats to client ---
                NetworkHandler.sendToClient(new SyncStatsPacket(
                        PlayerStats.getPoints(player),
                        PlayerStats.getFloor(player),
                        PlayerStats.getKills(player),
                        PlayerStats.getDeaths(player),
                        PlayerStats.getWins(player),
                        PlayerStats.getLosses(player),
                        PlayerStats.getJenny(player),
                        loadedStats.getMatchHistory()
                ), player);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
