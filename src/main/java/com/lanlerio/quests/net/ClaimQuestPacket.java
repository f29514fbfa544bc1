package com.lanlerio.quests.net;

import com.lanlerio.quests.PlayerQuestData;
import com.lanlerio.quests.PlayerQuestStorage;
import com.lanlerio.quests.QuestSync;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client->Server: claim completed quest. */
public class ClaimQuestPacket {
    public final String questId;

    public ClaimQuestPacket(String questId) {
        this.questId = questId;
    }

    public static void encode(ClaimQuestPacket p, FriendlyByteBuf buf) {
        buf.m_130070_(p.questId);
    }

    public static ClaimQuestPacket decode(FriendlyByteBuf buf) {
        return new ClaimQuestPacket(buf.m_130277_());
    }

    /**
     * claimRewards alone decides whether the claim is valid. The sync is sent even when it fails,
     * so the client's view is put right.
     */
    public static void handle(ClaimQuestPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            // A packet with no sending player is dropped.
            if (sp == null) return;

            PlayerQuestData pqd = PlayerQuestStorage.get(sp);
            boolean ok = pqd.claimRewards(sp, pkt.questId);
            if (ok) {
                // A command reward may have changed this player's quests (e.g. assigned the next
                // one), so only the claimed entry is written over the stored data.
                PlayerQuestData stored = PlayerQuestStorage.get(sp);
                stored.getActiveQuests().put(pkt.questId, pqd.getProgress(pkt.questId));
                PlayerQuestStorage.save(sp, stored);
            }
            // Full sync either way so the UI reflects the current claim/progress state
            QuestSync.sendFullSyncTo(sp);
        });
        // The packet is marked handled at once, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
