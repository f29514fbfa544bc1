// Stand-in for Minecraft's FloatTag (net.minecraft.nbt): a float NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record FloatTag(float value) implements NumericTag {
    public byte m_7060_() {
        return TAG_FLOAT;
    }

    public Number getAsNumber() {
        return value;
    }

    public void write(DataOutput out) throws IOException {
        out.writeFloat(value);
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
