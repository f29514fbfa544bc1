/*
 * Empty client-to-server request that makes the server push the sender a full quests snapshot
 * through QuestSync.
 */
package com.lanlerio.quests.net;

import com.lanlerio.quests.QuestSync;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client asks for a full quests snapshot. */
public class RequestQuestsPacket {
    public static void encode(RequestQuestsPacket msg, FriendlyByteBuf buf) {}

    public static RequestQuestsPacket decode(FriendlyByteBuf buf) {
        return new RequestQuestsPacket();
    }

    public static void handle(RequestQuestsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The snapshot is built inside enqueueWork so QuestSync runs on the server's game thread,
        // not the network thread. A null sender skips it.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                QuestSync.sendFullSyncTo(player);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
