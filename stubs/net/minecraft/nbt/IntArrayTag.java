// Stand-in for Minecraft's IntArrayTag (net.minecraft.nbt): an array of int values.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public record IntArrayTag(int[] values) implements Tag {
    public byte m_7060_() {
        return TAG_INT_ARRAY;
    }

    public void write(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (int v : values) out.writeInt(v);
    }

    @Override
    public Tag m_6426_() {
        return new IntArrayTag(values.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag t && Arrays.equals(values, t.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[I;");
        for (int i = 0; i < values.length; i++) b.append(i == 0 ? "" : ",").append(values[i]);
        return b.append(']').toString();
    }
}
