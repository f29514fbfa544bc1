/*
 * Stores one weighted loot item as two strings: the item id from BuiltInRegistries.f_257033_ and
 * the text of the CompoundTag that m_41739_ fills from the stack. toStack rebuilds a new stack
 * from them.
 */
package com.lanlerio.crates;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class CrateLootEntry {
    private int weight;
    private String itemId;
    private String nbt;

    public CrateLootEntry(int weight, ItemStack stack) {
        this.weight = weight;
        this.itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
        CompoundTag tag = new CompoundTag();
        stack.m_41739_(tag);
        this.nbt = tag.toString();
    }

    public int getWeight() {
        return weight;
    }

    public ItemStack toStack() {
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(itemId));
        ItemStack stack = new ItemStack(item);
        try {
            CompoundTag tag = TagParser.m_129359_(nbt);
            // Only the "tag" compound from the saved text is applied. If parsing fails, the trace
            // is printed and the stack is returned without it.
            stack.m_41751_(tag.m_128469_("tag"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stack;
    }
}
