// Stand-in for Minecraft's CompoundTag (net.minecraft.nbt): named NBT values; toString() writes SNBT.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class CompoundTag implements Tag {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    public byte m_7060_() {
        return TAG_COMPOUND;
    }

    /** put: stores the tag, returns the previous one. */
    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, tag);
    }

    public void m_128344_(String key, byte v) { tags.put(key, new ByteTag(v)); }        // putByte
    public void m_128405_(String key, int v) { tags.put(key, new IntTag(v)); }          // putInt
    public void m_128356_(String key, long v) { tags.put(key, new LongTag(v)); }        // putLong
    public void m_128359_(String key, String v) { tags.put(key, new StringTag(v)); }    // putString
    public void m_128379_(String key, boolean v) { tags.put(key, ByteTag.valueOf(v)); } // putBoolean

    /** getTagType: the type id at key, 0 when absent. */
    public byte m_128435_(String key) {
        Tag t = tags.get(key);
        return t == null ? TAG_END : t.m_7060_();
    }

    /** contains */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** contains(key, type): 99 matches any number type. */
    public boolean m_128425_(String key, int type) {
        byte t = m_128435_(key);
        return t == type || (type == TAG_ANY_NUMERIC && t >= TAG_BYTE && t <= TAG_DOUBLE);
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.getAsNumber() : 0;
    }

    public byte m_128445_(String key) { return number(key).byteValue(); }     // getByte
    public int m_128451_(String key) { return number(key).intValue(); }       // getInt
    public long m_128454_(String key) { return number(key).longValue(); }     // getLong
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }      // getBoolean

    /** getString: "" when absent or not a string. */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.value() : "";
    }

    /** getCompound: a new empty compound (not stored) when absent. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList: the list if its elements have the given type (or it is empty), else a new empty list. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type)) return l;
        return new ListTag();
    }

    /** getAllKeys: the live key set. */
    public Set<String> m_128431_() {
        return tags.keySet();
    }

    /** remove */
    public void m_128473_(String key) {
        tags.remove(key);
    }

    /** isEmpty */
    public boolean m_128456_() {
        return tags.isEmpty();
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && tags.equals(c.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        List<String> keys = new ArrayList<>(tags.keySet());
        Collections.sort(keys);
        StringBuilder b = new StringBuilder("{");
        for (String k : keys) {
            if (b.length() > 1) b.append(',');
            b.append(SIMPLE_KEY.matcher(k).matches() ? k : StringTag.quote(k)).append(':').append(tags.get(k));
        }
        return b.append('}').toString();
    }
}
