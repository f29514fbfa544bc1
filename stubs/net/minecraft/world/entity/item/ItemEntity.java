// Stand-in for Minecraft's ItemEntity (net.minecraft.world.entity.item): an item stack thrown into the world; the host only prints the drop.
package net.minecraft.world.entity.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("minecraft", "item")), level);
        m_6034_(x, y, z);
    }
}
