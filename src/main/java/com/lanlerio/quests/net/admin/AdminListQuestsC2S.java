/*
 * Empty client-to-server request that carries no fields. The server handler replies to the sender
 * with an AdminListQuestsS2C holding every quest from QuestManager.getAllQuests(). It sends
 * nothing when there is no sender or m_20310_(2) is false.
 */
package com.lanlerio.quests.net.admin;

import com.lanlerio.network.NetworkHandler;
import com.lanlerio.quests.QuestData;
import com.lanlerio.quests.QuestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class AdminListQuestsC2S {
    public static void encode(AdminListQuestsC2S m, FriendlyByteBuf b) {}
    public static AdminListQuestsC2S decode(FriendlyByteBuf b) { return new AdminListQuestsC2S(); }
    public static void handle(AdminListQuestsC2S msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            var sp = ctx.get().getSender();
            if (sp == null || !sp.m_20310_(2)) return;
            // The quests are copied into a new ArrayList, so the reply holds its own list and not
            // the collection that QuestManager returned.
            List<QuestData> all = new ArrayList<>(QuestManager.getAllQuests());
            NetworkHandler.sendToClient(new AdminListQuestsS2C(all), sp);
        });
        ctx.get().setPacketHandled(true);
    }
}
