/*
 * Client-to-server request carrying a whole quest definition. Its wire format is defined by
 * QuestData.writeToBuf and readFromBuf. handle runs on the server work queue, ignores senders who
 * are missing or fail m_20310_(2), and then stores the quest in QuestManager before writing it to
 * file.
 */
package quests.net.Admin;

import com.lanlerio.quests.QuestData;
import com.lanlerio.quests.QuestManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class AdminSaveQuestC2S {
    public final QuestData quest;

    public AdminSaveQuestC2S(QuestData quest) {
        this.quest = quest;
    }

    public static void encode(AdminSaveQuestC2S m, FriendlyByteBuf buf) {
        m.quest.writeToBuf(buf);
    }

    public static AdminSaveQuestC2S decode(FriendlyByteBuf buf) {
        return new AdminSaveQuestC2S(QuestData.readFromBuf(buf));
    }

    public static void handle(AdminSaveQuestC2S msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null || !sp.m_20310_(2)) return;

            // The in-memory update comes before the file write, so the quest is already in
            // QuestManager even if saving fails.
            QuestManager.setQuest(msg.quest);
            QuestManager.saveQuestToFile(sp.m_20194_(), msg.quest);
        });
        ctx.get().setPacketHandled(true);
    }
}
