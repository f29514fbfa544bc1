/*
 * Loads and stores a player's PlayerQuestData under one key of the player's persistent data. get
 * builds a new object on every call, so edits persist only after save.
 */
package com.lanlerio.quests;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public class PlayerQuestStorage {
    private static final String ROOT = "lanlerio_player_quests";

    public static PlayerQuestData get(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        PlayerQuestData pqd = new PlayerQuestData(player.m_20148_());
        if(data.m_128441_(ROOT)) {
            CompoundTag root = data.m_128469_(ROOT);
            pqd.loadFromNBT(root);
        }
        return pqd;
    }

    public static void save(ServerPlayer player, PlayerQuestData pqd) {
        CompoundTag root = pqd.saveToNBT();
        // Replaces the whole stored subtree with the current quests.
        player.getPersistentData().m_128365_(ROOT, root);
    }
}
