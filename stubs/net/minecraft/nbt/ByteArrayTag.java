// Stand-in for Minecraft's ByteArrayTag (net.minecraft.nbt): an array of byte values.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Copies clone the array, equality compares contents, and toString gives SNBT such as [B;1B,2B].
 */
public record ByteArrayTag(byte[] values) implements Tag {
    public byte m_7060_() {
        return TAG_BYTE_ARRAY;
    }

    public void write(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (byte v : values) out.writeByte(v);
    }

    @Override
    public Tag m_6426_() {
        return new ByteArrayTag(values.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteArrayTag t && Arrays.equals(values, t.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[B;");
        for (int i = 0; i < values.length; i++) b.append(i == 0 ? "" : ",").append(values[i]).append("B");
        return b.append(']').toString();
    }
}
