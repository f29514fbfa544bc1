// Stand-in for Minecraft's SoundEvents (net.minecraft.sounds): the sound constants used, typed as the mod uses them.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11749_ = sound("block.chest.open");                          // CHEST_OPEN
    public static final SoundEvent f_11871_ = sound("entity.experience_orb.pickup");              // EXPERIENCE_ORB_PICKUP
    public static final SoundEvent f_12507_ = sound("entity.villager.no");                        // VILLAGER_NO
    public static final Holder.Reference<SoundEvent> f_12490_ = new Holder.Reference<>(sound("ui.button.click")); // UI_BUTTON_CLICK
    public static final Holder.Reference<SoundEvent> f_12210_ = new Holder.Reference<>(sound("block.note_block.bell")); // NOTE_BLOCK_BELL

    private SoundEvents() {}

    private static SoundEvent sound(String path) {
        return new SoundEvent(new ResourceLocation("minecraft", path));
    }
}
