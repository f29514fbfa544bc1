// Stand-in for Minecraft's MobEffectInstance (net.minecraft.world.effect): an active potion effect on an entity; only its presence counts here.
package net.minecraft.world.effect;

public class MobEffectInstance {
    public MobEffectInstance(String effectId, int duration, int amplifier) {
    }
}
