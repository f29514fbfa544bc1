// Stand-in for Minecraft's BuiltInRegistries (net.minecraft.core.registries): the item and entity type registries,
// seeded with common vanilla ids; any other valid id gets an entry when first asked for.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    /** ITEM (default minecraft:air) */
    public static final DefaultedRegistry<Item> f_257033_ = new DefaultedMappedRegistry<>("minecraft:air", Item::new);
    /** ENTITY_TYPE (default minecraft:pig) */
    public static final DefaultedRegistry<EntityType<?>> f_256780_ = new DefaultedMappedRegistry<>("minecraft:pig", EntityType::new);

    private static final String[] ITEMS = {"air", "stone", "dirt", "cobblestone", "oak_log", "oak_planks", "stick",
            "coal", "iron_ingot", "gold_ingot", "diamond", "emerald", "netherite_ingot", "ender_pearl", "ender_chest",
            "chest", "bread", "apple", "golden_apple", "enchanted_golden_apple", "cooked_beef", "arrow", "bow",
            "wooden_sword", "stone_sword", "iron_sword", "golden_sword", "diamond_sword", "netherite_sword",
            "diamond_pickaxe", "diamond_axe", "shield", "iron_helmet", "iron_chestplate", "iron_leggings", "iron_boots",
            "diamond_helmet", "diamond_chestplate", "diamond_leggings", "diamond_boots", "totem_of_undying",
            "experience_bottle", "potion", "nether_star", "name_tag", "paper", "book"};
    private static final String[] ENTITIES = {"pig", "player", "zombie", "skeleton", "creeper", "spider", "enderman",
            "witch", "slime", "blaze", "wither_skeleton", "cow", "sheep", "chicken", "villager", "iron_golem",
            "ender_dragon", "wither", "item"};

    static {
        // Minecraft's registries hold every vanilla id and return the default for an unknown one;
        // here only these ids exist at first, and any other id asked for is added.
        for (String id : ITEMS) f_257033_.m_7745_(new ResourceLocation("minecraft", id));
        for (String id : ENTITIES) f_256780_.m_7745_(new ResourceLocation("minecraft", id));
    }

    private BuiltInRegistries() {}
}
