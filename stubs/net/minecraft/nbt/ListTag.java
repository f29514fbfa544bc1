// Stand-in for Minecraft's ListTag (net.minecraft.nbt): an NBT list whose elements all share one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;

    public ListTag() {}

    /** The element type (TAG_END while empty). */
    public byte getElementType() {
        return list.isEmpty() ? TAG_END : type;
    }

    public byte m_7060_() {
        return TAG_LIST;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        check(tag);
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        check(tag);
        list.add(index, tag);
        type = tag.m_7060_();
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    private void check(Tag tag) {
        if (tag == null || tag.m_7060_() == TAG_END) throw new UnsupportedOperationException("Cannot add an end tag to a list");
        if (!list.isEmpty() && tag.m_7060_() != type)
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
    }

    @Override
    public Tag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }

    public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    @Override
    public String m_7916_() {
        return toString();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) b.append(i == 0 ? "" : ",").append(list.get(i));
        return b.append(']').toString();
    }
}
