package com.lanlerio.quests;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

/**
 * Adds to the *sender's* current active quest progress(es) matching type+target.
 * For team_sum quests, this delegates to TeamQuestTracker.
 */
public final class QuestProgressor {
    private QuestProgressor(){}

    /**
     * Every active quest matching the goal type and target is advanced in one pass. The save and
     * full sync happen at most once per call, however many quests matched.
     */
    public static void addProgress(ServerPlayer player, String goalType, String goalTarget, int amount) {
        var pqd = PlayerQuestStorage.get(player);
        boolean changed = false;

        for (Map.Entry<String, PlayerQuestData.QuestProgress> entry : pqd.getActiveQuests().entrySet()) {
            String qid = entry.getKey();
            PlayerQuestData.QuestProgress prog = entry.getValue();
            var def = QuestManager.getQuestById(qid);
            if (def == null || prog.completed) continue;
            if (!def.getGoalType().equalsIgnoreCase(goalType)) continue;

            String target = def.getGoalTarget();
            // A definition target of "*" or "any" matches any goalTarget. Otherwise the match is
            // exact but ignores case.
            boolean targetMatch = "*".equals(target) || "any".equalsIgnoreCase(target) || target.equalsIgnoreCase(goalTarget);
            if (!targetMatch) continue;

            int goal = def.getGoalAmount();

            // A team_sum quest with no group id takes the personal branch below.
            if ("team_sum".equalsIgnoreCase(prog.aggregationMode) && prog.groupId != null && !prog.groupId.isEmpty()) {
                // TeamQuestTracker returns the group total after the add
                int teamTotal = TeamQuestTracker.addAndGet(player, qid, prog.groupId, amount, goal);

                // Mirror team total to this player's local progress
                int before = prog.currentAmount;
                prog.currentAmount = Math.min(goal, teamTotal);
                if (prog.currentAmount >= goal) prog.completed = true;
                // Completed quests are skipped above, so a true flag here was set in this call and
                // always forces a save.
                if (prog.currentAmount != before || prog.completed) changed = true;

                // Mirror to everyone in the same group so they see the same bar
                TeamQuestTracker.mirrorToGroup(player, qid, prog.groupId, goal);
            } else {
                int before = prog.currentAmount;
                // Goal 10, current 8, amount 5 gives 10 and completes the quest.
                prog.currentAmount = Math.min(goal, prog.currentAmount + amount);
                if (prog.currentAmount >= goal) {
                    prog.currentAmount = goal;
                    prog.completed = true;
                }
                if (prog.currentAmount != before || prog.completed) changed = true;
            }
        }

        if (changed) {
            PlayerQuestStorage.save(player, pqd);
            QuestSync.sendFullSyncTo(player);
        }
    }
}
