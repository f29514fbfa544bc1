/*
 * Server-to-client reply that lists, per player, the progress held on one quest. encode writes the
 * quest id, then a row count, then the seven fields of each row. decode reads them back in the
 * same order, so a field added to Row must go at the same position in both methods. The decoded
 * message is passed to QuestAdminScreen.onAssigned through the work queue.
 */
package com.lanlerio.quests.net.admin;

import com.lanlerio.client.gui.admin.QuestAdminScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class AdminListAssignedS2C {
    public final String questId;
    public final List<Row> rows;

    public static class Row {
        public final UUID uuid; public final String name;
        public final int current; public final boolean completed, claimed;
        public final String aggregation; public final String groupId;
        public Row(UUID uuid, String name, int current, boolean completed, boolean claimed, String aggregation, String groupId){
            this.uuid=uuid; this.name=name; this.current=current; this.completed=completed; this.claimed=claimed; this.aggregation=aggregation; this.groupId=groupId;
        }
    }

    public AdminListAssignedS2C(String questId, List<Row> rows){
        this.questId = questId; this.rows = rows;
    }
    public static void encode(AdminListAssignedS2C m, FriendlyByteBuf b){
        b.m_130070_(m.questId);
        b.m_130130_(m.rows.size());
        for (Row r : m.rows){
            b.m_130077_(r.uuid); b.m_130070_(r.name); b.m_130130_(r.current);
            b.writeBoolean(r.completed); b.writeBoolean(r.claimed);
            // A null groupId is written as an empty string, so after decoding the client always
            // sees a string and cannot tell the two cases apart.
            b.m_130070_(r.aggregation); b.m_130070_(r.groupId==null? "" : r.groupId);
        }
    }
    public static AdminListAssignedS2C decode(FriendlyByteBuf b){
        String id = b.m_130277_(); int n = b.m_130242_();
        // The count that was read first sizes the list, and a count of zero decodes to an empty
        // row list.
        List<Row> rows = new ArrayList<>(n);
        for (int i=0;i<n;i++) rows.add(new Row(
                b.m_130259_(), b.m_130277_(), b.m_130242_(),
                b.readBoolean(), b.readBoolean(),
                b.m_130277_(), b.m_130277_()
        ));
        return new AdminListAssignedS2C(id, rows);
    }
    public static void handle(AdminListAssignedS2C m, Supplier<NetworkEvent.Context> ctx){
        ctx.get().enqueueWork(() -> QuestAdminScreen.onAssigned(m));
        ctx.get().setPacketHandled(true);
    }
}
