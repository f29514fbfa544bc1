/*
 * Server-to-client packet with no payload; it opens LanleRioScreen. The handler defers to the main
 * thread and routes through DistExecutor, so the nested Client class is touched only on the client
 * distribution and nothing happens elsewhere.
 */
package com.lanlerio.network.packets;

import com.lanlerio.client.gui.LanleRioScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class OpenMenuOpenS2C {
    public static void encode(OpenMenuOpenS2C msg, FriendlyByteBuf buf) {}
    public static OpenMenuOpenS2C decode(FriendlyByteBuf buf) { return new OpenMenuOpenS2C(); }

    public static void handle(OpenMenuOpenS2C msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        // The double supplier lets DistExecutor avoid loading Client at all unless it is running
        // on the client.
        ctx.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> Client::openMenu)
        );
        ctx.setPacketHandled(true);
    }

    /** Keep all client-only code here */
    @OnlyIn(Dist.CLIENT)
    static final class Client {
        static void openMenu() {
            Minecraft mc = Minecraft.m_91087_();
            // Guards against no client instance being available, in which case no screen is
            // opened.
            if (mc == null) return;
            mc.m_91152_(new LanleRioScreen());
        }
    }
}
