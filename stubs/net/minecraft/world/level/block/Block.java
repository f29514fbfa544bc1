// Stand-in for Minecraft's Block (net.minecraft.world.level.block): a block kind; its item has the same id.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class Block implements ItemLike {
    private final ResourceLocation id;

    public Block(ResourceLocation id) {
        this.id = id;
    }

    /** asItem: the item registered under the block's id. */
    public Item m_5456_() {
        return BuiltInRegistries.f_257033_.m_7745_(id);
    }
}
