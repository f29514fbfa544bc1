/*
 * Asks the server to take the sending player out of the fight queue. The packet has no payload, so
 * encode writes nothing and decode returns a fresh instance.
 */
package com.lanlerio.network.packets;

import com.lanlerio.fightqueue.FightQueueManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class QueueLeavePacket {
    public static void encode(QueueLeavePacket packet, FriendlyByteBuf buffer) {}

    public static QueueLeavePacket decode(FriendlyByteBuf buffer) {
        return new QueueLeavePacket();
    }

    public static void handle(QueueLeavePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The sender is null when no player sent the packet, and then no one is removed.
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                FightQueueManager.leaveQueue(player);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
