// Stand-in for Minecraft's MobEffectInstance (net.minecraft.world.effect): an active potion effect on an entity.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final String effectId;
    private final int duration;
    private final int amplifier;

    public MobEffectInstance(String effectId, int duration, int amplifier) {
        this.effectId = effectId;
        this.duration = duration;
        this.amplifier = amplifier;
    }
}
