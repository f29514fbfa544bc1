package com.lanlerio.client;

import com.lanlerio.client.input.HAKeyMappings;
import com.lanlerio.network.NetworkHandler;
import com.lanlerio.network.packets.OpenMenuRequestC2S;

import net.minecraft.client.Minecraft;
import net.minecraftforge.event.TickEvent;

/** Client tick: the OPEN_MENU key asks the server whether the menu may open here. */
public final class HAClientEvents {
    private HAClientEvents() {}

    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        if (Minecraft.m_91087_().f_91074_ == null) return;
        while (HAKeyMappings.OPEN_MENU.m_90859_()) {
            NetworkHandler.sendToServer(new OpenMenuRequestC2S());
        }
    }
}
