package com.lanlerio.quests.client;

import com.lanlerio.quests.net.SyncQuestsPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Client-only cache of all quest entries (we filter by "visible" when rendering). */
public final class ClientQuestCache {
    private ClientQuestCache() {}
    /**
     * Every access locks ALL, so readers never see a list halfway through replacement.
     */
    private static final List<SyncQuestsPacket.Entry> ALL = new ArrayList<>();

    /**
     * The whole cache is replaced on each call. A null list just empties it.
     */
    public static void set(List<SyncQuestsPacket.Entry> entries) {
        synchronized (ALL) {
            ALL.clear();
            if (entries != null) ALL.addAll(entries);
        }
    }

    /** Returns only visible entries for UI rendering. */
    public static List<SyncQuestsPacket.Entry> get() {
        synchronized (ALL) {
            // An empty cache returns an immutable empty list; otherwise a fresh copy. The entry
            // objects themselves are shared with the cache.
            if (ALL.isEmpty()) return Collections.emptyList();
            List<SyncQuestsPacket.Entry> out = new ArrayList<>(ALL.size());
            for (var e : ALL) if (e.visible) out.add(e);
            return out;
        }
    }

    /** Returns an unfiltered copy of all entries. */
    public static List<SyncQuestsPacket.Entry> getAllRaw() {
        synchronized (ALL) { return new ArrayList<>(ALL); }
    }
}
