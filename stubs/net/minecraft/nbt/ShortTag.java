// Stand-in for Minecraft's ShortTag (net.minecraft.nbt): a short NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ShortTag(short value) implements NumericTag {
    public byte m_7060_() {
        return TAG_SHORT;
    }

    public Number getAsNumber() {
        return value;
    }

    public void write(DataOutput out) throws IOException {
        out.writeShort(value);
    }

    @Override
    public String toString() {
        return value + "s";
    }
}
