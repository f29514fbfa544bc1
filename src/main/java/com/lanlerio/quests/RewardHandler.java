/*
 * Grants quest rewards on the server and then tells the player's client to refresh. giveAll passes
 * each reward to give in list order and then sends a stats packet and a notification. give
 * dispatches on the reward type: points and jenny go to PlayerStats, an item is built and handed
 * to the player, and a command is sent to runAsConsole.
 */
package com.lanlerio.quests;

import com.lanlerio.network.NetworkHandler;
import com.lanlerio.network.packets.QueueNotificationPacket;
import com.lanlerio.network.packets.SyncStatsPacket;
import com.lanlerio.stats.PlayerStats;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Grants quest rewards server-side. */
public final class RewardHandler {
    private RewardHandler() {}

    public static void giveAll(ServerPlayer player, QuestData quest) {
        for (QuestData.Reward r : quest.getRewards()) {
            give(player, r);
        }
        // Let client refresh stats/HUD
        NetworkHandler.sendToClient(SyncStatsPacket.from(player), player);
        NetworkHandler.sendToClient(new QueueNotificationPacket("Quest Complete: rewards granted"), player);
    }

    public static void give(ServerPlayer player, QuestData.Reward r) {
        // The type is lowercased so that "Points" or "ITEM" match; any unmatched type is only
        // printed and grants nothing.
        String t = r.getType().toLowerCase();
        switch (t) {
            case "points" -> PlayerStats.addPoints(player, r.getAmount());
            case "jenny"  -> PlayerStats.addJenny(player, r.getAmount());
            case "item"   -> {
                ItemStack stack = r.createItemStack();
                if (!stack.m_41619_()) {
                    player.m_150109_().m_150079_(stack);
                }
            }
            case "command" -> runAsConsole(player.m_20194_(), r.getCommand(), player);
            default -> {
                System.out.println("[LanleRio][Quests] Unknown reward type: " + r.getType());
            }
        }
    }

    private static void runAsConsole(MinecraftServer server, String raw, ServerPlayer ctxPlayer) {
        // With no server, or with a null or empty command, nothing runs and no confirmation
        // message is sent.
        if (server == null || raw == null || raw.isEmpty()) return;
        // Each occurrence of {player} and {uuid} in the command text is replaced with the
        // receiving player's values before it runs.
        String cmd = raw
                .replace("{player}", ctxPlayer.m_36316_().getName())
                .replace("{uuid}", ctxPlayer.m_20148_().toString());

        // Console-level rights, output suppressed
        CommandSourceStack console = server.m_129893_().m_81325_(4).m_81324_();
        server.m_129892_().m_230957_(console, cmd);
        // The result of the dispatch is not checked, so this confirmation is sent whatever the
        // command did.
        ctxPlayer.m_213846_(Component.m_237113_("Command reward executed."));
    }
}
