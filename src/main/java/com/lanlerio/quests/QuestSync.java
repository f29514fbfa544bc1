/*
 * Builds a snapshot of each active quest of one player that still has a definition and sends it to
 * that player's client as a single SyncQuestsPacket. For each quest it clamps progress and goal,
 * computes the seconds left from the start time and the limit, and derives a scope and label from
 * the aggregation mode and group id. QuestProgressor and TeamQuestTracker call it after they save
 * changed progress, and ClaimQuestPacket calls it after a claim, so the client always receives the
 * whole list rather than single changes.
 */
package com.lanlerio.quests;

import com.lanlerio.network.NetworkHandler;
import com.lanlerio.quests.net.SyncQuestsPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/** Sends a full quests snapshot to a client (including team/global scope info). */
public final class QuestSync {
    private QuestSync() {}

    public static void sendFullSyncTo(ServerPlayer player) {
        PlayerQuestData pqd = PlayerQuestStorage.get(player);
        long now = System.currentTimeMillis();
        List<SyncQuestsPacket.Entry> entries = new ArrayList<>();

        pqd.getActiveQuests().forEach((questId, prog) -> {
            QuestData def = QuestManager.getQuestById(questId);
            // A quest id with no definition is left out of the snapshot, so the client drops it on
            // the next sync.
            if (def == null) return;

            int current = Math.max(0, prog.currentAmount);
            // The goal sent is at least 1, so a definition with a goal of 0 or less shows as 0/1
            // or 1/1.
            int goal    = Math.max(1, def.getGoalAmount());
            boolean completed = prog.completed;
            boolean claimed   = prog.rewardsClaimed;

            long limitMs = def.getTimeLimitMs();
            int  timeRemainingSec = 0;
            // Worked example: a limit of 60000 ms and a start 45500 ms ago leave 14500 ms, which
            // becomes 14 seconds because the division truncates; once the limit has passed, the
            // max keeps it at 0, the same value sent for quests without a limit.
            if (limitMs > 0 && prog.startTimeMs > 0) {
                long remainMs = Math.max(0, limitMs - (now - prog.startTimeMs));
                timeRemainingSec = (int) Math.min(Integer.MAX_VALUE, remainMs / 1000L);
            }

            var e = new SyncQuestsPacket.Entry();
            e.id = questId;
            e.title = def.getTitle();
            e.description = def.getDescription();
            e.category = def.getCategory();
            e.currentAmount = current;
            e.goalAmount = goal;
            e.timeRemainingSec = timeRemainingSec;
            e.completed = completed;
            e.claimed = claimed;
            // Every entry built here is marked visible, so ClientQuestCache.get filters none of
            // them out.
            e.visible = true;

            // Scope + label for UI rendering/tooltips
            e.scope = scopeOf(prog);                 // PERSONAL / TEAM / GLOBAL
            e.scopeLabel = scopeLabelOf(prog);       // group id if TEAM, else "" or "global"

            entries.add(e);
        });

        NetworkHandler.sendToClient(new SyncQuestsPacket(entries), player);
    }

    /**
     * GLOBAL is checked before TEAM because "global" is also a non-empty group id; the mode and
     * "global" match case-insensitively, and any other mode or an empty group falls through to
     * PERSONAL.
     */
    private static String scopeOf(PlayerQuestData.QuestProgress prog) {
        if ("team_sum".equalsIgnoreCase(prog.aggregationMode)) {
            if ("global".equalsIgnoreCase(prog.groupId)) return "GLOBAL";
            if (prog.groupId != null && !prog.groupId.isEmpty()) return "TEAM";
        }
        return "PERSONAL";
    }

    private static String scopeLabelOf(PlayerQuestData.QuestProgress prog) {
        String scope = scopeOf(prog);
        if ("TEAM".equals(scope))  return prog.groupId == null ? "" : prog.groupId;
        if ("GLOBAL".equals(scope)) return "global";
        return "";
    }
}
