/*
 * Server-to-client text notice. On the client's main thread it is shown inside FightQueueScreen
 * when that screen is open. Otherwise it goes to chat, and it is dropped if there is no local
 * player yet.
 */
package com.lanlerio.network.packets;

import com.lanlerio.client.gui.FightQueueScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

public class QueueNotificationPacket {
    private final String message;

    public QueueNotificationPacket(String message) {
        this.message = message;
    }

    public static void encode(QueueNotificationPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.message);
    }

    public static QueueNotificationPacket decode(FriendlyByteBuf buf) {
        return new QueueNotificationPacket(buf.m_130277_());
    }

    public static void handle(QueueNotificationPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            // The current screen is read on the main thread, inside the queued work, so it
            // reflects what the player sees when the message is handled.
            Screen currentScreen = mc.f_91080_;

            // The pattern match both checks the screen's type and casts it, so addNotification
            // runs only on an open fight queue screen.
            if (currentScreen instanceof FightQueueScreen screen) {
                screen.addNotification(packet.message); // show inside the fight queue screen
            } else if (mc.f_91074_ != null) {
                // Fallback to chat message
                mc.f_91074_.m_213846_(Component.m_237113_(packet.message));
            }
        });

        ctx.get().setPacketHandled(true);
    }
}
