/*
 * Carries the full list of a player's quest entries from server to client. encode writes each
 * entry's fields in a fixed order and decode reads them back in exactly that order, so the two
 * methods must change together. On the client, handle replaces the whole contents of
 * ClientQuestCache with the decoded list.
 */
package com.lanlerio.quests.net;

import com.lanlerio.quests.client.ClientQuestCache;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server->Client: full snapshot of active quests for a player.
 * Includes currentAmount/goal/timeRemaining/completed/claimed/visible and scope info.
 */
public class SyncQuestsPacket {

    /**
     * A mutable holder filled by QuestSync.sendFullSyncTo on the server and by decode on the
     * client.
     */
    public static class Entry {
        public String id;
        public String title;
        public String description;
        public String category;
        public int currentAmount;
        public int goalAmount;
        /**
         * A quest whose limit has run out also carries 0 here.
         */
        public int timeRemainingSec; // 0 if no time limit
        public boolean completed;
        public boolean claimed;
        public boolean visible;

        // Scope for UI + tooltip
        public String scope;       // "PERSONAL", "TEAM", "GLOBAL"
        public String scopeLabel;  // group id if TEAM, "global" if GLOBAL, otherwise ""
    }

    public final List<Entry> entries;

    public SyncQuestsPacket(List<Entry> entries) {
        // The list is kept as given, so later changes to it by the caller would show in what
        // encode writes.
        this.entries = entries;
    }

    public static void encode(SyncQuestsPacket msg, FriendlyByteBuf buf) {
        // The entry count goes first so decode knows how many entries to read and can size its
        // list.
        buf.m_130130_(msg.entries.size());
        for (var e : msg.entries) {
            buf.m_130070_(e.id);
            buf.m_130070_(e.title);
            // A null description or category is written as an empty string, so decoded entries
            // hold "" rather than null.
            buf.m_130070_(e.description == null ? "" : e.description);
            buf.m_130070_(e.category == null ? "" : e.category);
            buf.m_130130_(e.currentAmount);
            buf.m_130130_(e.goalAmount);
            // A negative remaining time is sent as 0.
            buf.m_130130_(Math.max(0, e.timeRemainingSec));
            buf.writeBoolean(e.completed);
            buf.writeBoolean(e.claimed);
            buf.writeBoolean(e.visible);

            // Encode scope + label
            buf.m_130070_(e.scope == null ? "PERSONAL" : e.scope);
            buf.m_130070_(e.scopeLabel == null ? "" : e.scopeLabel);
        }
    }

    public static SyncQuestsPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<Entry> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            var e = new Entry();
            e.id = buf.m_130277_();
            e.title = buf.m_130277_();
            e.description = buf.m_130277_();
            e.category = buf.m_130277_();
            e.currentAmount = buf.m_130242_();
            e.goalAmount = buf.m_130242_();
            e.timeRemainingSec = buf.m_130242_();
            e.completed = buf.readBoolean();
            e.claimed = buf.readBoolean();
            e.visible = buf.readBoolean();

            // Decode scope + label
            e.scope = buf.m_130277_();
            e.scopeLabel = buf.m_130277_();

            list.add(e);
        }
        return new SyncQuestsPacket(list);
    }

    public static void handle(SyncQuestsPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        // The cache is replaced in the queued work rather than directly in the handler;
        // ClientQuestCache.set also synchronizes, so readers see either the old list or the new
        // one.
        ctx.enqueueWork(() -> ClientQuestCache.set(msg.entries));
        ctx.setPacketHandled(true);
    }
}
