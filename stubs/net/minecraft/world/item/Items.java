// Stand-in for Minecraft's Items (net.minecraft.world.item): a few vanilla item constants.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item f_41852_ = get("air");            // AIR
    public static final Item AIR = f_41852_;
    public static final Item DIAMOND = get("diamond");
    public static final Item IRON_INGOT = get("iron_ingot");
    public static final Item GOLD_INGOT = get("gold_ingot");
    public static final Item STONE = get("stone");
    public static final Item DIAMOND_SWORD = get("diamond_sword");
    public static final Item BREAD = get("bread");

    private Items() {}

    private static Item get(String path) {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", path));
    }
}
