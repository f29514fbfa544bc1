/*
 * A request with no payload. The server handler queues NetworkHandler.sendLeaderboardData for the
 * sender, which replies with a SyncLeaderboardPacket.
 */
package com.lanlerio.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class RequestLeaderboardPacket {
    public static void encode(RequestLeaderboardPacket pkt, FriendlyByteBuf buf) {}
    public static RequestLeaderboardPacket decode(FriendlyByteBuf buf) { return new RequestLeaderboardPacket(); }
    
    public static void handle(RequestLeaderboardPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The sender is fetched inside the queued task, on the server thread.
        ctx.get().enqueueWork(() -> NetworkHandler.sendLeaderboardData(ctx.get().getSender()));
        ctx.get().setPacketHandled(true);
    }
}
