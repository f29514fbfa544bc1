/*
 * Client-to-server request naming one quest. The server handler walks the players reached through
 * op.f_8924_.m_6846_().m_11314_(), reads each player's progress on that quest from
 * PlayerQuestStorage, and sends an AdminListAssignedS2C of the rows it finds back to the sender
 * alone. encode and decode carry only the quest id.
 */
package com.lanlerio.quests.net.admin;

import com.lanlerio.network.NetworkHandler;
import com.lanlerio.quests.PlayerQuestStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class AdminListAssignedC2S {
    public final String questId;
    public AdminListAssignedC2S(String questId){ this.questId = questId; }
    public static void encode(AdminListAssignedC2S m, FriendlyByteBuf b){ b.m_130070_(m.questId); }
    public static AdminListAssignedC2S decode(FriendlyByteBuf b){ return new AdminListAssignedC2S(b.m_130277_()); }
    public static void handle(AdminListAssignedC2S msg, Supplier<NetworkEvent.Context> ctx){
        ctx.get().enqueueWork(() -> {
            // With no sender, or when m_20310_(2) is false, the handler returns and the client
            // receives no reply at all.
            var op = ctx.get().getSender(); if (op==null || !op.m_20310_(2)) return;
            List<AdminListAssignedS2C.Row> rows = new ArrayList<>();
            for (var p : op.f_8924_.m_6846_().m_11314_()) {
                var pqd = PlayerQuestStorage.get(p);
                var prog = pqd.getProgress(msg.questId);
                // Players with no progress on this quest are skipped, so an unknown quest id
                // produces an empty row list rather than an error.
                if (prog == null) continue;
                rows.add(new AdminListAssignedS2C.Row(
                        p.m_20148_(), p.m_6302_(),
                        prog.currentAmount, prog.completed, prog.rewardsClaimed,
                        prog.aggregationMode, prog.groupId
                ));
            }
            NetworkHandler.sendToClient(new AdminListAssignedS2C(msg.questId, rows), op);
        });
        ctx.get().setPacketHandled(true);
    }
}
