// Stand-in for Minecraft's LocalPlayer (net.minecraft.client.player): the client's view of the bound server player.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {

    // Shares the bound player's profile, UUID and Inventory object.
    public LocalPlayer(ServerPlayer bound) {
        super(bound.m_9236_(), bound.m_36316_(), bound.m_150109_());
        m_6034_(bound.m_20185_(), bound.m_20186_(), bound.m_20189_());
    }

    @Override
    public void m_213846_(Component message) {
        host.Console.print("[client " + m_36316_().getName() + "] " + message.getString());
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) host.Console.print("[actionbar " + m_36316_().getName() + "] " + message.getString());
        else m_213846_(message);
    }

    @Override
    public void m_5496_(SoundEvent sound, float volume, float pitch) {}
}
