// Stand-in for Minecraft's LivingEntity (net.minecraft.world.entity): health, active effects and the main-hand item.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health;
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private ItemStack mainHand = ItemStack.f_41583_;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.health = m_21233_();
    }

    // A plain mob of the given type (the host has no per-type mob classes).
    public static LivingEntity create(EntityType<?> type, Level level) {
        return new LivingEntity(type, level) {};
    }

    public float m_21233_() { return 20.0F; } // getMaxHealth
    public float getHealth() { return health; }

    // setHealth
    public void m_21153_(float value) {
        health = Math.max(0.0F, Math.min(value, m_21233_()));
    }

    // isDeadOrDying
    public boolean m_21224_() {
        return health <= 0.0F;
    }

    // getActiveEffects (mutable)
    public Collection<MobEffectInstance> m_21220_() {
        return effects;
    }

    // addEffect (extra)
    public boolean addEffect(MobEffectInstance effect) {
        return effects.add(effect);
    }

    // removeAllEffects
    public boolean m_21219_() {
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }

    // getMainHandItem
    public ItemStack m_21205_() {
        return mainHand;
    }

    public void setMainHandItem(ItemStack stack) {
        mainHand = stack == null ? ItemStack.f_41583_ : stack;
    }
}
