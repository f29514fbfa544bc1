/*
 * Has no payload. On the receiving client it closes the open screen by setting the current screen
 * to null, on the main thread.
 */
package com.lanlerio.network.packets;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

public class CloseMenuPacket {
    public static void encode(CloseMenuPacket msg, FriendlyByteBuf buf) {}
    public static CloseMenuPacket decode(FriendlyByteBuf buf) { return new CloseMenuPacket(); }

    public static void handle(CloseMenuPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(CloseMenuPacket::closeScreen);
        ctx.get().setPacketHandled(true);
    }

    /**
     * Client-only, so it is stripped from server builds. The handler reaches it only through a
     * method reference inside enqueueWork.
     */
    @OnlyIn(Dist.CLIENT)
    private static void closeScreen() {
        Minecraft.m_91087_().m_91152_(null);
    }
}
