// Stand-in for Minecraft's SoundEvent (net.minecraft.sounds): a named sound; the host plays none, so the name is not kept.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    public SoundEvent(ResourceLocation location) {
    }
}
