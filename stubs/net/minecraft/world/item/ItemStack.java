// Stand-in for Minecraft's ItemStack (net.minecraft.world.item): an item, a count and an optional NBT tag.
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.util.Objects;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? Items.f_41852_ : item.m_5456_();
        this.count = count;
    }

    /** of(tag): reads id, Count and tag as save writes them. */
    public static ItemStack m_41712_(CompoundTag nbt) {
        ResourceLocation id = ResourceLocation.m_135820_(nbt.m_128461_("id"));
        if (id == null) return f_41583_;
        ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id), nbt.m_128445_("Count"));
        if (nbt.m_128425_("tag", Tag.TAG_COMPOUND)) stack.tag = nbt.m_128469_("tag").m_6426_();
        return stack;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return item == Items.f_41852_ || count <= 0;
    }

    /** getItem (air when empty) */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** getCount (0 when empty) */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount */
    public void m_41764_(int count) {
        this.count = count;
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    /** hasTag */
    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    /** getTag (may be null) */
    public CompoundTag m_41783_() {
        return tag;
    }

    /** setTag */
    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    /** save: writes id, Count and (if present) tag into the given compound and returns it. */
    public CompoundTag m_41739_(CompoundTag nbt) {
        nbt.m_128359_("id", BuiltInRegistries.f_257033_.m_7981_(m_41720_()).toString());
        nbt.m_128344_("Count", (byte) m_41613_());
        if (tag != null) nbt.m_128365_("tag", tag.m_6426_());
        return nbt;
    }

    /** getHoverName: the custom name (tag display.Name) or a readable name from the item id. */
    public Component m_41786_() {
        CompoundTag display = tag == null ? null : tag.m_128469_("display");
        if (display != null && display.m_128425_("Name", Tag.TAG_STRING)) return Component.m_237113_(nameText(display.m_128461_("Name")));
        return Component.m_237113_(m_41720_().readableName());
    }

    private static String nameText(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            if (e.isJsonObject() && e.getAsJsonObject().has("text")) return e.getAsJsonObject().get("text").getAsString();
            if (e.isJsonPrimitive()) return e.getAsString();
        } catch (RuntimeException ignored) {
            // not JSON: use the raw text
        }
        return json;
    }

    /** getDisplayName: "[" + hover name + "]" */
    public Component m_41611_() {
        return Component.m_237113_("[").m_7220_(m_41786_()).m_7220_(Component.m_237113_("]"));
    }

    /** isSameItem */
    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_();
    }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return m_41656_(a, b) && Objects.equals(a.tag, b.tag);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
