// Stand-in for Minecraft's Item (net.minecraft.world.item): an item kind, identified by its registry id.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final ResourceLocation id;

    /** Made by the ITEM registry; get items through BuiltInRegistries or Items. */
    public Item(ResourceLocation id) {
        this.id = id;
    }

    public Item m_5456_() {
        return this;
    }

    /** A readable name from the id, e.g. "Diamond Sword" for minecraft:diamond_sword. */
    public String readableName() {
        StringBuilder b = new StringBuilder();
        for (String word : id.m_135815_().replace('/', '_').split("_")) {
            if (word.isEmpty()) continue;
            if (b.length() > 0) b.append(' ');
            b.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return b.toString();
    }

    @Override
    public String toString() {
        return id.m_135815_();
    }
}
