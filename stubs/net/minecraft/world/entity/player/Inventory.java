// Stand-in for Minecraft's player Inventory (net.minecraft.world.entity.player): 36 slots and a selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SIZE = 36;
    private static final int MAX_STACK = 64;

    public final Player player;
    public int selected = 0;
    private final ItemStack[] items = new ItemStack[SIZE];

    public Inventory(Player player) {
        this.player = player;
        java.util.Arrays.fill(items, ItemStack.f_41583_);
    }

    public int getContainerSize() { return SIZE; }

    public ItemStack getItem(int slot) { return items[slot]; }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack == null ? ItemStack.f_41583_ : stack;
    }

    public ItemStack getSelected() { return items[selected]; }

    // add: merges into matching stacks, then empty slots; shrinks the given stack; true if all of it fit
    public boolean m_36054_(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        for (int i = 0; i < SIZE && stack.m_41613_() > 0; i++) {
            ItemStack slot = items[i];
            if (!slot.m_41619_() && ItemStack.m_150942_(slot, stack) && slot.m_41613_() < MAX_STACK) {
                int moved = Math.min(stack.m_41613_(), MAX_STACK - slot.m_41613_());
                slot.m_41764_(slot.m_41613_() + moved);
                stack.m_41764_(stack.m_41613_() - moved);
            }
        }
        for (int i = 0; i < SIZE && stack.m_41613_() > 0; i++) {
            if (items[i].m_41619_()) {
                int moved = Math.min(stack.m_41613_(), MAX_STACK);
                ItemStack put = stack.m_41777_();
                put.m_41764_(moved);
                items[i] = put;
                stack.m_41764_(stack.m_41613_() - moved);
            }
        }
        return stack.m_41613_() <= 0;
    }

    // placeItemBackInInventory: add what fits, drop the rest at the player's feet
    public void m_150079_(ItemStack stack) {
        if (!m_36054_(stack) && !stack.m_41619_()) player.m_36176_(stack, false);
    }
}
