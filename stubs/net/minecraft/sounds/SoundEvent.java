// Stand-in for Minecraft's SoundEvent (net.minecraft.sounds): a named sound.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    public SoundEvent(ResourceLocation location) {
        this.location = location;
    }
}
