/*
 * Client-to-server request that removes a quest from the active quests of one player, a list of
 * players, or everyone online. Its encode and decode order matches the assign request, without the
 * aggregation and groupId fields: mode, questId, a presence flag followed by the single UUID, then
 * a count followed by the UUIDs. handle runs on the server work queue and ignores senders who are
 * missing or fail m_20310_(2). It does not look the quest up, so the id need not be a known quest.
 * Only players whose active quests held the id are saved and synced.
 */
package quests.net.Admin;

import com.lanlerio.quests.PlayerQuestData;
import com.lanlerio.quests.PlayerQuestStorage;
import com.lanlerio.quests.QuestSync;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class AdminUnassignC2S {

    /** mode: 0=single, 1=group list, 2=all online */
    public final int mode;
    public final String questId;
    public final UUID singlePlayer;
    public final List<UUID> groupPlayers;

    public AdminUnassignC2S(int mode, String questId, UUID singlePlayer, List<UUID> groupPlayers) {
        this.mode = mode;
        this.questId = questId;
        this.singlePlayer = singlePlayer;
        this.groupPlayers = groupPlayers;
    }

    public static void encode(AdminUnassignC2S m, FriendlyByteBuf buf) {
        buf.m_130130_(m.mode);
        buf.m_130070_(m.questId);
        buf.writeBoolean(m.singlePlayer != null);
        if (m.singlePlayer != null) buf.m_130077_(m.singlePlayer);
        // A null list is sent as a count of zero, so decode always returns a list, which may be
        // empty.
        buf.m_130130_(m.groupPlayers == null ? 0 : m.groupPlayers.size());
        if (m.groupPlayers != null) for (UUID u : m.groupPlayers) buf.m_130077_(u);
    }

    public static AdminUnassignC2S decode(FriendlyByteBuf buf) {
        int mode = buf.m_130242_();
        String questId = buf.m_130277_();
        UUID single = null;
        if (buf.readBoolean()) single = buf.m_130259_();
        int n = buf.m_130242_();
        // Assumes 16 bytes per UUID; with 33 readable bytes, any count above 2 is rejected.
        if (n < 0 || n > buf.readableBytes() / 16) {
            throw new IllegalArgumentException("Invalid group player count: " + n);
        }
        List<UUID> group = new ArrayList<>(n);
        for (int i = 0; i < n; i++) group.add(buf.m_130259_());
        return new AdminUnassignC2S(mode, questId, single, group);
    }

    public static void handle(AdminUnassignC2S msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer op = ctx.get().getSender();
            if (op == null || !op.m_20310_(2)) return;

            // A mode other than 0, 1 or 2 matches no case and changes nothing.
            switch (msg.mode) {
                case 0 -> { // Single
                    ServerPlayer p = op.f_8924_.m_6846_().m_11259_(msg.singlePlayer);
                    if (p != null) {
                        PlayerQuestData pqd = PlayerQuestStorage.get(p);
                        // The removal is made on the map returned by getActiveQuests; save and
                        // sync follow only if that map had an entry for questId.
                        if (pqd.getActiveQuests().remove(msg.questId) != null) {
                            PlayerQuestStorage.save(p, pqd);
                            QuestSync.sendFullSyncTo(p);
                        }
                    }
                }
                case 1 -> { // Group list
                    // Offline or unknown UUIDs are skipped, and the loop goes on with the rest of
                    // the list.
                    for (UUID id : msg.groupPlayers) {
                        ServerPlayer p = op.f_8924_.m_6846_().m_11259_(id);
                        if (p == null) continue;
                        PlayerQuestData pqd = PlayerQuestStorage.get(p);
                        if (pqd.getActiveQuests().remove(msg.questId) != null) {
                            PlayerQuestStorage.save(p, pqd);
                            QuestSync.sendFullSyncTo(p);
                        }
                    }
                }
                case 2 -> { // All online players
                    // Only players online when the work runs are checked; offline players keep the
                    // quest.
                    for (ServerPlayer p : op.f_8924_.m_6846_().m_11314_()) {
                        PlayerQuestData pqd = PlayerQuestStorage.get(p);
                        if (pqd.getActiveQuests().remove(msg.questId) != null) {
                            PlayerQuestStorage.save(p, pqd);
                            QuestSync.sendFullSyncTo(p);
                        }
                    }
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
