/*
 * Carries a crate id from client to server and, on the server, opens that crate for the sending
 * player. The handler runs three checks in order: the crate exists, the player has enough points,
 * the player has enough Jenny. Any failed check messages the player, sends a CrateRewardS2C
 * holding ItemStack.f_41583_ and stops. On success it deducts the Jenny, rolls a reward, reports
 * it with CrateRewardS2C, and gives it or drops it. Finally it sends a SyncStatsPacket.
 */
package com.lanlerio.network;

import com.lanlerio.crates.CrateData;
import com.lanlerio.crates.CrateManager;
import com.lanlerio.network.packets.SyncStatsPacket;
import com.lanlerio.stats.PlayerStats;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class CrateOpenPacket {
    private final String crateId;

    public CrateOpenPacket(String crateId) {
        // The id is lowercased here, so the sender's copy and the decoded copy on the server both
        // reach CrateManager in lower case; "Gold" and "gold" name the same crate.
        this.crateId = crateId.toLowerCase();
    }

    public static void encode(CrateOpenPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.crateId);
    }

    public static CrateOpenPacket decode(FriendlyByteBuf buf) {
        return new CrateOpenPacket(buf.m_130277_());
    }

    public static void handle(CrateOpenPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The work is queued onto the server thread, and the player and the stats are only touched
        // there.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            CrateData crate = CrateManager.findCrateById(msg.crateId);
            if (crate == null) {
                player.m_213846_(Component.m_237113_("This crate does not exist!")
                    .m_130938_(s -> s.m_178520_(0xFF0000).m_131136_(true)));
                NetworkHandler.sendToClient(new CrateRewardS2C(ItemStack.f_41583_), player);
                return;
            }

            // Both balances are read once, before the checks. Points only gate access, while Jenny
            // is the price. For example, with a required 100 and a cost of 50, a player with 120
            // points and 70 Jenny passes both checks and ends with 120 points and 20 Jenny.
            int currentPoints = PlayerStats.getPoints(player);
            int currentJenny = PlayerStats.getJenny(player);

            // 1. Check Requirements
            if (currentPoints < crate.getRequiredPoints()) {
                player.m_213846_(Component.m_237113_("You need at least " + crate.getRequiredPoints() + " points to open this crate!")
                    .m_130938_(s -> s.m_178520_(0xFF0000).m_131136_(true)));
                NetworkHandler.sendToClient(new CrateRewardS2C(ItemStack.f_41583_), player);
                return;
            }

            // Each failed check returns before any stat changes, so no SyncStatsPacket follows it.
            if (currentJenny < crate.getCostJenny()) {
                player.m_213846_(Component.m_237113_("Not enough Jenny to open this crate!")
                    .m_130938_(s -> s.m_178520_(0xFF0000).m_131136_(true)));
                NetworkHandler.sendToClient(new CrateRewardS2C(ItemStack.f_41583_), player);
                return;
            }

            // 2. Subtract Jenny Cost
            PlayerStats.setJenny(player, currentJenny - crate.getCostJenny());

            // 3. Roll the reward
            ItemStack reward = CrateManager.roll(msg.crateId);

            // The Jenny is already spent at this point, so the empty-roll branch below still costs
            // the player and still ends with a stats sync.
            if (!reward.m_41619_()) {
                // The screen's reel reveals this prize; adding to the inventory uses up the stack.
                NetworkHandler.sendToClient(new CrateRewardS2C(reward.m_41777_()), player);
                // 4. Try to add to inventory
                boolean added = player.m_150109_().m_36054_(reward);
                
                if (!added) {
                    // 5. Inventory full check - drop if no space
                    player.m_36176_(reward, false);
                    player.m_213846_(Component.m_237113_("Inventory full! Reward dropped on the ground.")
                        .m_130938_(s -> s.m_178520_(0xFFD700).m_131136_(true)));
                }
            } else {
                player.m_213846_(Component.m_237113_("Crate was empty!")
                    .m_130938_(s -> s.m_178520_(0xFF0000).m_131136_(true)));
                NetworkHandler.sendToClient(new CrateRewardS2C(ItemStack.f_41583_), player);
            }

            // Sync stats to client
            NetworkHandler.sendToClient(SyncStatsPacket.from(player), player);
        });
        // The packet is marked handled right away, while the queued work runs later on the server
        // thread.
        ctx.get().setPacketHandled(true);
    }
}
