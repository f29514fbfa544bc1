// Stand-in for Minecraft's Items (net.minecraft.world.item): a few vanilla item constants.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item f_41852_ = get("air");            // AIR
    public static final Item DIAMOND_SWORD = get("diamond_sword");

    private Items() {}

    private static Item get(String path) {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", path));
    }
}
