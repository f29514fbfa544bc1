// Stand-in for Minecraft's Player (net.minecraft.world.entity.player): a living entity with a profile and an inventory.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory;

    protected Player(Level level, GameProfile profile) {
        this(level, profile, null);
    }

    // inventory null = a new one of its own
    protected Player(Level level, GameProfile profile, Inventory inventory) {
        super(EntityType.f_20532_, level);
        this.profile = profile;
        this.uuid = profile.getId();
        this.inventory = inventory != null ? inventory : new Inventory(this);
    }

    public GameProfile m_36316_() { return profile; } // getGameProfile
    public Inventory m_150109_() { return inventory; } // getInventory

    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    @Override
    public String m_6302_() {
        return profile.getName();
    }

    @Override
    public ItemStack m_21205_() {
        return inventory.getSelected();
    }

    @Override
    public void setMainHandItem(ItemStack stack) {
        inventory.setItem(inventory.selected, stack);
    }

    // displayClientMessage (actionBar = above the hotbar)
    public void m_5661_(Component message, boolean actionBar) {}

    // drop: throws the stack out at the player's position
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack == null || stack.m_41619_()) return null;
        ItemStack dropped = stack.m_41777_();
        // Minecraft spawns the copy just below eye level with a pickup delay and a throw motion;
        // this stub only prints the drop, then builds an entity 1.5 above the feet.
        host.Console.print("[drop " + profile.getName() + "] " + dropped.m_41613_() + "x "
                + BuiltInRegistries.f_257033_.m_7981_(dropped.m_41720_()));
        return new ItemEntity(level, m_20185_(), m_20186_() + 1.5, m_20189_(), dropped);
    }
}
