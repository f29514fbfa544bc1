/*
 * Handles a client's request to open the menu. On the main thread the server asks MenuGate whether
 * the sender may open it. If yes, it replies with OpenMenuOpenS2C to that player alone, which
 * opens the screen; if not, it sends a refusal text to the player instead.
 */
package com.lanlerio.network.packets;

import com.lanlerio.network.NetworkHandler;
import com.lanlerio.warp.MenuGate;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class OpenMenuRequestC2S {
    public static void encode(OpenMenuRequestC2S msg, FriendlyByteBuf buf) {}
    public static OpenMenuRequestC2S decode(FriendlyByteBuf buf) { return new OpenMenuRequestC2S(); }

    public static void handle(OpenMenuRequestC2S msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp == null) return;

            if (MenuGate.canOpen(sp)) {
                // The reply is addressed only to the requesting player through
                // PacketDistributor.PLAYER, and the screen opens when this reply is handled on
                // that client.
                NetworkHandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> sp),
                        new OpenMenuOpenS2C()
                );
            } else {
                sp.m_5661_(Component.m_237113_("You can only open the menu inside Heaven's Arena"), true);
            }
        });
        ctx.setPacketHandled(true);
    }
}
