/*
 * Client-to-server request carrying one quest id to delete. handle runs on the server work queue,
 * ignores senders who are missing or fail m_20310_(2), and passes the id to
 * QuestManager.removeQuest with the sender's server.
 */
package quests.net.Admin;

import com.lanlerio.quests.QuestManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class AdminDeleteQuestC2S {
    public final String questId;

    public AdminDeleteQuestC2S(String questId) {
        this.questId = questId;
    }

    public static void encode(AdminDeleteQuestC2S m, FriendlyByteBuf buf) {
        buf.m_130070_(m.questId);
    }

    public static AdminDeleteQuestC2S decode(FriendlyByteBuf buf) {
        return new AdminDeleteQuestC2S(buf.m_130277_());
    }

    public static void handle(AdminDeleteQuestC2S msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null || !sp.m_20310_(2)) return;

            // The id is not checked first, so an unknown id is left to removeQuest.
            QuestManager.removeQuest(sp.m_20194_(), msg.questId);
        });
        ctx.get().setPacketHandled(true);
    }
}
