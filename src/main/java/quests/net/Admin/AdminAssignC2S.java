/*
 * Client-to-server request that starts one quest for one player, for a list of players, or for
 * everyone online. encode and decode must keep the same field order: mode, questId, aggregation,
 * groupId, a presence flag followed by the single UUID, then a count followed by the group UUIDs.
 * handle runs on the server work queue. It drops the request unless the sender passes m_20310_(2)
 * and QuestManager knows the quest id. It then calls startQuest, saves and sends a full sync for
 * each target it finds.
 */
package quests.net.Admin;

import com.lanlerio.quests.PlayerQuestData;
import com.lanlerio.quests.PlayerQuestStorage;
import com.lanlerio.quests.QuestManager;
import com.lanlerio.quests.QuestSync;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class AdminAssignC2S {

    /** mode: 0=single, 1=group list, 2=all online */
    public final int mode;
    public final String questId;
    /**
     * Passed unchanged to startQuest.
     */
    public final String aggregation;
    /** Group id passed to startQuest; empty when null */
    public final String groupId;
    /** Target for mode 0 */
    public final UUID singlePlayer;
    /** Targets for mode 1 */
    public final List<UUID> groupPlayers;

    public AdminAssignC2S(int mode, String questId, String aggregation, String groupId,
                          UUID singlePlayer, List<UUID> groupPlayers) {
        this.mode = mode;
        this.questId = questId;
        this.aggregation = aggregation;
        this.groupId = groupId;
        this.singlePlayer = singlePlayer;
        this.groupPlayers = groupPlayers;
    }

    /**
     * A null groupId is sent as an empty string and a null groupPlayers as a count of zero, so
     * after decode the list is empty rather than null.
     */
    public static void encode(AdminAssignC2S m, FriendlyByteBuf buf) {
        buf.m_130130_(m.mode);
        buf.m_130070_(m.questId);
        buf.m_130070_(m.aggregation);
        buf.m_130070_(m.groupId == null ? "" : m.groupId);
        buf.writeBoolean(m.singlePlayer != null);
        if (m.singlePlayer != null) buf.m_130077_(m.singlePlayer);
        buf.m_130130_(m.groupPlayers == null ? 0 : m.groupPlayers.size());
        if (m.groupPlayers != null) for (UUID u : m.groupPlayers) buf.m_130077_(u);
    }

    public static AdminAssignC2S decode(FriendlyByteBuf buf) {
        int mode = buf.m_130242_();
        String questId = buf.m_130277_();
        String aggregation = buf.m_130277_();
        String groupId = buf.m_130277_();
        UUID single = null;
        if (buf.readBoolean()) single = buf.m_130259_();
        int n = buf.m_130242_();
        // Each UUID is taken to use 16 bytes, so a count larger than the remaining bytes allow is
        // rejected before the list is allocated; with 40 readable bytes, any count above 2 throws.
        if (n < 0 || n > buf.readableBytes() / 16) {
            throw new IllegalArgumentException("Invalid group player count: " + n);
        }
        List<UUID> group = new ArrayList<>(n);
        for (int i = 0; i < n; i++) group.add(buf.m_130259_());
        return new AdminAssignC2S(mode, questId, aggregation, groupId, single, group);
    }

    public static void handle(AdminAssignC2S msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer op = ctx.get().getSender();
            // Requests with no sending player, or from a sender who fails m_20310_(2), are ignored
            // without any reply.
            if (op == null || !op.m_20310_(2)) return;

            // An unknown quest id stops the request before any player data is touched.
            if (QuestManager.getQuestById(msg.questId) == null) return;
            String groupId = msg.groupId == null ? "" : msg.groupId;

            // Arrow cases do not fall through, and a mode other than 0, 1 or 2 matches no case, so
            // nothing happens.
            switch (msg.mode) {
                case 0 -> { // Single
                    // A UUID with no matching online player gives null and is skipped.
                    ServerPlayer p = op.f_8924_.m_6846_().m_11259_(msg.singlePlayer);
                    if (p != null) {
                        PlayerQuestData pqd = PlayerQuestStorage.get(p);
                        pqd.startQuest(msg.questId, groupId, msg.aggregation);
                        PlayerQuestStorage.save(p, pqd);
                        QuestSync.sendFullSyncTo(p);
                    }
                }
                case 1 -> { // Group list
                    // Each listed player is handled separately, so players who are offline are
                    // skipped while the rest are still assigned.
                    for (UUID id : msg.groupPlayers) {
                        ServerPlayer p = op.f_8924_.m_6846_().m_11259_(id);
                        if (p == null) continue;
                        PlayerQuestData pqd = PlayerQuestStorage.get(p);
                        pqd.startQuest(msg.questId, groupId, msg.aggregation);
                        PlayerQuestStorage.save(p, pqd);
                        QuestSync.sendFullSyncTo(p);
                    }
                }
                case 2 -> { // All
                    // Covers only the players online when the queued work runs.
                    for (ServerPlayer p : op.f_8924_.m_6846_().m_11314_()) {
                        PlayerQuestData pqd = PlayerQuestStorage.get(p);
                        pqd.startQuest(msg.questId, groupId, msg.aggregation);
                        PlayerQuestStorage.save(p, pqd);
                        QuestSync.sendFullSyncTo(p);
                    }
                }
            }
        });
        // Marked handled as soon as the work is queued, before it has run.
        ctx.get().setPacketHandled(true);
    }
}
