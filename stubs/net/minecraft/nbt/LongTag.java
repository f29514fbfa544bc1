// Stand-in for Minecraft's LongTag (net.minecraft.nbt): a long NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record LongTag(long value) implements NumericTag {
    public byte m_7060_() {
        return TAG_LONG;
    }

    public Number getAsNumber() {
        return value;
    }

    public void write(DataOutput out) throws IOException {
        out.writeLong(value);
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
