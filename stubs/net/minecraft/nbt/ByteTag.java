// Stand-in for Minecraft's ByteTag (net.minecraft.nbt): a byte NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * valueOf builds a new tag each call, while Minecraft returns shared cached instances.
 */
public record ByteTag(byte value) implements NumericTag {
    public static ByteTag valueOf(boolean b) {
        return new ByteTag((byte) (b ? 1 : 0));
    }

    public byte m_7060_() {
        return TAG_BYTE;
    }

    public Number getAsNumber() {
        return value;
    }

    public void write(DataOutput out) throws IOException {
        out.writeByte(value);
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
