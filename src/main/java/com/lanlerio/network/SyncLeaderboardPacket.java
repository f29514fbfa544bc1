/*
 * Carries the points and Jenny rankings from server to client as two lists of name and value
 * pairs. encode writes each list as a count followed by its entries, and decode reads them back in
 * the same order. handle then passes both lists to the open LeaderboardScreen.
 */
package com.lanlerio.network;

import com.lanlerio.client.gui.LeaderboardScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncLeaderboardPacket {
    public final List<Entry> points;
    public final List<Entry> jenny;

    public static class Entry {
        public final String name;
        public final int value;
        public Entry(String name, int value) { this.name = name; this.value = value; }
    }

    public SyncLeaderboardPacket(List<Entry> points, List<Entry> jenny) {
        this.points = points;
        this.jenny = jenny;
    }

    /**
     * The layout is the points count, then each name and int value, then the same for Jenny;
     * decode must read in exactly this order.
     */
    public static void encode(SyncLeaderboardPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.points.size());
        for (Entry e : pkt.points) {
            buf.m_130070_(e.name);
            buf.writeInt(e.value);
        }
        buf.writeInt(pkt.jenny.size());
        for (Entry e : pkt.jenny) {
            buf.m_130070_(e.name);
            buf.writeInt(e.value);
        }
    }

    public static SyncLeaderboardPacket decode(FriendlyByteBuf buf) {
        int pSize = buf.readInt();
        List<Entry> points = new ArrayList<>();
        // Java evaluates arguments from left to right, so each entry's name is read before its
        // value, matching encode.
        for (int i = 0; i < pSize; i++) points.add(new Entry(buf.m_130277_(), buf.readInt()));

        int jSize = buf.readInt();
        List<Entry> jenny = new ArrayList<>();
        for (int i = 0; i < jSize; i++) jenny.add(new Entry(buf.m_130277_(), buf.readInt()));

        return new SyncLeaderboardPacket(points, jenny);
    }

    public static void handle(SyncLeaderboardPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Screen currentScreen = Minecraft.m_91087_().f_91080_;
            // If any other screen is open, or none at all, the lists are dropped; nothing keeps
            // them for later.
            if (currentScreen instanceof LeaderboardScreen screen) {
                screen.updateLeaderboards(pkt.points, pkt.jenny);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
