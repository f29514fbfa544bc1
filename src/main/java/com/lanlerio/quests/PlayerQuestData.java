/*
 * Tracks one player's progress on each quest they have started, keyed by quest id, and converts it
 * to NBT and back. Progress only moves through addProgress, which looks up the quest definition in
 * QuestManager for its goal and time limit; quests missing there are ignored. claimRewards grants
 * a completed quest's rewards once and, for repeatable quests, restarts it. Changes live only in
 * this object until the saveToNBT output is written back, as PlayerQuestStorage does.
 */
package com.lanlerio.quests;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public class PlayerQuestData {
    private final UUID playerId;
    private final Map<String, QuestProgress> activeQuests = new HashMap<>();

    public PlayerQuestData(UUID playerId){
        this.playerId = playerId;
    }

    /**
     * Mutable per-quest state whose public fields the outer class reads and writes directly.
     */
    public static class QuestProgress {
        public int currentAmount;
        public boolean completed;
        public boolean rewardsClaimed;
        public long startTimeMs; // quest start time (ms since epoch)

        // Group aggregation
        public String groupId = "";

        /**
         * addProgress ignores any quest whose mode is not "individual", compared without regard to
         * case.
         */
        public String aggregationMode = "individual";

        public QuestProgress(int amount) {
            this.currentAmount = amount;
        }

        public CompoundTag saveToNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("CurrentAmount", currentAmount);
            tag.m_128379_("Completed", completed);
            tag.m_128379_("RewardsClaimed", rewardsClaimed);
            tag.m_128356_("StartTimeMs", startTimeMs);
            // A null or empty group or mode is not written, so fromNBT restores them as "" and
            // "individual".
            if (groupId != null && !groupId.isEmpty()) tag.m_128359_("GroupId", groupId);
            if (aggregationMode != null && !aggregationMode.isEmpty()) tag.m_128359_("Aggregation", aggregationMode);
            return tag;
        }


        public static QuestProgress fromNBT(CompoundTag tag) {
            QuestProgress p = new QuestProgress(tag.m_128451_("CurrentAmount"));
            p.completed = tag.m_128471_("Completed");
            p.rewardsClaimed = tag.m_128471_("RewardsClaimed");
            // When the StartTimeMs check fails, the start falls back to 0, and isExpired treats a
            // start of 0 as never expiring.
            p.startTimeMs = tag.m_128441_("StartTimeMs") ? tag.m_128454_("StartTimeMs") : 0L;
            p.groupId = tag.m_128441_("GroupId") ? tag.m_128461_("GroupId") : "";
            p.aggregationMode = tag.m_128441_("Aggregation") ? tag.m_128461_("Aggregation") : "individual";
            return p;
        }
    }

    /**
     * Returns the live map, not a copy, so callers that put or remove entries change this player's
     * quests directly.
     */
    public Map<String, QuestProgress> getActiveQuests() {
        return activeQuests;
    }

    // alias of getActiveQuests
    public Map<String, QuestProgress> getAll() {
        return activeQuests;
    }

    // helpers
    public boolean hasQuest(String questId) { return activeQuests.containsKey(questId); }
    public QuestProgress getProgress(String questId) { return activeQuests.get(questId); }

    /**
     * Shorthand for an ungrouped quest that is counted individually.
     */
    public void startQuest(String questId) {
        startQuest(questId, "", "individual");
    }


    /**
     * Replaces any existing entry for the id, so restarting a quest drops its old count and its
     * completion and claim flags and restarts its timer.
     */
    public void startQuest(String questId, String groupId, String aggregationMode) {
        QuestProgress p = new QuestProgress(0);
        p.startTimeMs = System.currentTimeMillis();
        p.groupId = groupId == null ? "" : groupId;
        // A null or empty mode falls back to "individual", and a null group becomes "".
        p.aggregationMode = (aggregationMode == null || aggregationMode.isEmpty()) ? "individual" : aggregationMode;
        activeQuests.put(questId, p);
    }


    /**
     * Guards run in order (not started, unknown quest, expired, non-individual mode, already
     * completed), and each one returns without changing anything.
     */
    public void addProgress(String questId, int amount) {
        var progress = activeQuests.get(questId);
        if (progress == null) return;

        var quest = QuestManager.getQuestById(questId);
        if (quest == null) return;

        // Time-limited quests: no progress after expiry
        if (isExpired(questId)) return;

        if (!"individual".equalsIgnoreCase(progress.aggregationMode)) return;

        if (progress.completed) return;

        int goal = quest.getGoalAmount();
        // Caps the count at the goal: with goal 10, current 8 and amount 5, min(10, 13) = 10,
        // which also marks the quest completed.
        progress.currentAmount = Math.min(goal, progress.currentAmount + amount);
        if (progress.currentAmount >= goal) {
            progress.currentAmount = goal;
            progress.completed = true;
        }
    }


    /**
     * Forces completion without the expiry and mode checks that addProgress applies.
     */
    public void completeQuest(String questId) {
        var progress = activeQuests.get(questId);
        if (progress != null) {
            var quest = QuestManager.getQuestById(questId);
            // Never lowers the count: with current 12 and goal 10 it stays 12, and if the quest
            // definition is gone the current count is kept.
            int goal = (quest == null) ? progress.currentAmount : Math.max(progress.currentAmount, quest.getGoalAmount());
            progress.currentAmount = goal;
            progress.completed = true;
        }
    }
    /** True if quest has a time limit and startTimeMs + timeLimitMs has elapsed (based on System time). */
    public boolean isExpired(String questId) {
        var progress = activeQuests.get(questId);
        if (progress == null) return false;

        var quest = QuestManager.getQuestById(questId);
        if (quest == null) return false;

        // A limit of 0 means untimed, and QuestData clamps negative limits to 0.
        long limit = quest.getTimeLimitMs();
        if (limit <= 0L) return false;

        long start = progress.startTimeMs;
        if (start <= 0L) return false;

        // Strictly greater: with start 1000 and limit 5000 the quest is expired at 6001 ms but not
        // at 6000.
        return (System.currentTimeMillis() - start) > limit;
    }

    /**
     * Grants rewards ONCE (if the quest is repeatable, progress is reset after granting).
     * Returns true if rewards were granted, false if blocked/invalid.
     */
    public boolean claimRewards(ServerPlayer player, String questId) {
        // Refuses unstarted, incomplete or already-claimed quests, so rewards cannot be paid twice
        // in one cycle.
        var progress = activeQuests.get(questId);
        if (progress == null || !progress.completed || progress.rewardsClaimed) return false;

        // If expired, do not award
        if (isExpired(questId)) return false;

        var quest = QuestManager.getQuestById(questId);
        if (quest == null) return false;

        quest.giveRewards(player);
        progress.rewardsClaimed = true;

        // If repeatable, immediately reset for a new cycle (start timer again too)
        if (quest.isRepeatable()) {
            progress.currentAmount = 0;
            progress.completed = false;
            progress.rewardsClaimed = false;
            progress.startTimeMs = System.currentTimeMillis();
        }

        return true;
    }

    // --- PERSISTENCE ---

    public CompoundTag saveToNBT() {
        // The layout is root, then "Quests", then one compound per quest id, which is the shape
        // loadFromNBT reads.
        CompoundTag root = new CompoundTag();
        CompoundTag questsTag = new CompoundTag();
        for (var entry : activeQuests.entrySet()) {
            questsTag.m_128365_(entry.getKey(), entry.getValue().saveToNBT());
        }
        root.m_128365_("Quests", questsTag);
        return root;
    }

    public void loadFromNBT(CompoundTag root) {
        // Clearing first means quests absent from the tag do not survive a reload, and a root
        // without "Quests" leaves the player with no quests.
        activeQuests.clear();
        if (!root.m_128441_("Quests")) return;
        CompoundTag questsTag = root.m_128469_("Quests");
        for (String questId : questsTag.m_128431_()) {
            CompoundTag questData = questsTag.m_128469_(questId);
            activeQuests.put(questId, QuestProgress.fromNBT(questData));
        }
    }
}
