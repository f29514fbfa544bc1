package com.lanlerio.quests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Aggregates team_sum quest progress (team & global) across online group members. */
public final class TeamQuestTracker {
    private TeamQuestTracker() {}

    private static String key(String questId, String groupId) {
        return questId + "|" + groupId;
    }

    /** Add progress to the cohort total, store it as the trigger's progress and return it (clamped to goal). */
    public static int addAndGet(ServerPlayer trigger, String questId, String groupId, int delta, int goal) {
        if (groupId == null || groupId.isEmpty()) return 0;

        // Known cohort for this group: everyone online with the same questId/group
        List<ServerPlayer> cohort = onlineCohort(trigger, questId, groupId);

        // Add delta to the triggering player's local quest progress first
        PlayerQuestData pqd = PlayerQuestStorage.get(trigger);
        PlayerQuestData.QuestProgress prog = pqd.getProgress(questId);
        if (prog == null) return 0;

        int total = teamTotal(cohort, questId);

        int before = prog.currentAmount;
        // A negative delta counts as 0. Goal 10, total 7, delta 5 gives 10 and marks the quest
        // completed.
        prog.currentAmount = Math.min(goal, total + Math.max(0, delta));
        if (prog.currentAmount >= goal) {
            prog.currentAmount = goal;
            prog.completed = true;
        }
        // The save happens only when the amount moved.
        if (prog.currentAmount != before) {
            PlayerQuestStorage.save(trigger, pqd);
        }

        return prog.currentAmount;
    }

    /** Mirror the team total to all cohort members so everyone sees the same numbers. */
    public static void mirrorToGroup(ServerPlayer trigger, String questId, String groupId, int goal) {
        if (groupId == null || groupId.isEmpty()) return;

        List<ServerPlayer> cohort = onlineCohort(trigger, questId, groupId);
        // Write the team total back to every member
        int total = Math.min(goal, teamTotal(cohort, questId));

        for (ServerPlayer sp : cohort) {
            PlayerQuestData cpqd = PlayerQuestStorage.get(sp);
            PlayerQuestData.QuestProgress cprog = cpqd.getProgress(questId);
            if (cprog == null) continue;

            boolean changed = false;
            if (cprog.currentAmount != total) {
                cprog.currentAmount = total;
                changed = true;
            }
            // Mark all cohort complete when team target reached
            if (total >= goal && !cprog.completed) {
                cprog.completed = true;
                changed = true;
            }
            if (changed) {
                PlayerQuestStorage.save(sp, cpqd);
                QuestSync.sendFullSyncTo(sp);
            }
        }
    }

    /**
     * Every member holds the mirrored team total, and one who was offline may hold an older one,
     * so the team total is the highest of them.
     */
    private static int teamTotal(List<ServerPlayer> cohort, String questId) {
        int total = 0;
        for (ServerPlayer sp : cohort) {
            PlayerQuestData.QuestProgress cprog = PlayerQuestStorage.get(sp).getProgress(questId);
            if (cprog != null) total = Math.max(total, Math.max(0, cprog.currentAmount));
        }
        return total;
    }

    /** Who counts as “in this team” — online players with matching questId & groupId. */
    private static List<ServerPlayer> onlineCohort(ServerPlayer anyOnline, String questId, String groupId) {
        MinecraftServer srv = anyOnline.m_20194_();
        // Without a server, the trigger alone counts as the cohort.
        if (srv == null) return Collections.singletonList(anyOnline);

        List<ServerPlayer> out = new ArrayList<>();
        // Membership needs the same quest, team_sum mode in any case, and a group id that matches
        // exactly, case included. Completed members still count.
        for (ServerPlayer sp : srv.m_6846_().m_11314_()) {
            PlayerQuestData pqd = PlayerQuestStorage.get(sp);
            PlayerQuestData.QuestProgress prog = pqd.getProgress(questId);
            if (prog == null) continue;
            if (!"team_sum".equalsIgnoreCase(prog.aggregationMode)) continue;
            if (!Objects.equals(groupId, prog.groupId)) continue;
            out.add(sp);
        }
        // Fall back to the trigger alone if nobody matched
        if (out.isEmpty()) out.add(anyOnline);
        return out;
    }
}
