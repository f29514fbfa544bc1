/*
 * Client-to-server request to join a fight queue. It carries a single mode string, written and
 * read as one UTF string. On the server's main thread the sender and the mode are passed unchanged
 * to FightQueueManager.tryJoinQueue.
 */
package com.lanlerio.network.packets;

import com.lanlerio.fightqueue.FightQueueManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class QueueJoinPacket {
    public final String mode;

    public QueueJoinPacket(String mode) {
        this.mode = mode;
    }

    public static void encode(QueueJoinPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.mode);
    }

    public static QueueJoinPacket decode(FriendlyByteBuf buffer) {
        return new QueueJoinPacket(buffer.m_130277_());
    }

    public static void handle(QueueJoinPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A null sender means there is no server player behind the packet, and the request is
            // dropped silently.
            if (player != null) {
                FightQueueManager.tryJoinQueue(player, packet.mode);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
