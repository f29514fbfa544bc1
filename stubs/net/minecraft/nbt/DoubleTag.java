// Stand-in for Minecraft's DoubleTag (net.minecraft.nbt): a double NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record DoubleTag(double value) implements NumericTag {
    public byte m_7060_() {
        return TAG_DOUBLE;
    }

    public Number getAsNumber() {
        return value;
    }

    public void write(DataOutput out) throws IOException {
        out.writeDouble(value);
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
