// Stand-in for Minecraft's ServerGamePacketListenerImpl (net.minecraft.server.network): a player's connection; prints titles.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer f_9743_; // player

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.f_9743_ = player;
    }

    // send
    public void m_9829_(Packet<?> packet) {
        // Only title and subtitle packets print here; Minecraft sends every packet to the client.
        String name = f_9743_.m_36316_().getName();
        if (packet instanceof ClientboundSetTitleTextPacket p) {
            host.Console.print("[title " + name + "] " + p.getText().getString());
        } else if (packet instanceof ClientboundSetSubtitleTextPacket p) {
            host.Console.print("[subtitle " + name + "] " + p.getText().getString());
        }
    }
}
