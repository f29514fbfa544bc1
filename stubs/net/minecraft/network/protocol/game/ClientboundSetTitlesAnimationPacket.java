// Stand-in for Minecraft's ClientboundSetTitlesAnimationPacket: title fade-in / stay / fade-out ticks, which the host does not keep.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundSetTitlesAnimationPacket implements Packet<Object> {
    public ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) {
    }
}
