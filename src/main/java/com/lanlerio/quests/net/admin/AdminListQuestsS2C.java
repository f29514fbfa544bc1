/*
 * Server-to-client reply that carries a list of quests. encode writes the count and then each
 * quest through QuestData.writeToBuf. decode reads the count and then that many quests through
 * QuestData.readFromBuf. The handler hands the list to QuestAdminScreen.onQuests on the work
 * queue.
 */
package com.lanlerio.quests.net.admin;

import com.lanlerio.client.gui.admin.QuestAdminScreen;
import com.lanlerio.quests.QuestData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class AdminListQuestsS2C {
    public final List<QuestData> quests;

    public AdminListQuestsS2C(List<QuestData> quests) { this.quests = quests; }

    public static void encode(AdminListQuestsS2C m, FriendlyByteBuf b) {
        b.m_130130_(m.quests.size());
        for (QuestData q : m.quests) q.writeToBuf(b);
    }

    public static AdminListQuestsS2C decode(FriendlyByteBuf b) {
        // Decoding depends on writeToBuf and readFromBuf using exactly the same bytes for each
        // quest; a mismatch in one quest shifts every quest read after it.
        int n = b.m_130242_();
        List<QuestData> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) list.add(QuestData.readFromBuf(b));
        return new AdminListQuestsS2C(list);
    }

    public static void handle(AdminListQuestsS2C msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> QuestAdminScreen.onQuests(msg.quests));
        ctx.get().setPacketHandled(true);
    }
}
