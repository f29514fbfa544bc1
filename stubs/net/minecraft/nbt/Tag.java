// Stand-in for Minecraft's Tag (net.minecraft.nbt): one NBT value with its binary type id.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0, TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
            TAG_BYTE_ARRAY = 7, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11,
            TAG_LONG_ARRAY = 12, TAG_ANY_NUMERIC = 99;

    /** getId: the binary type id. */
    byte m_7060_();

    /** getAsString: the raw text for strings, the SNBT text otherwise. */
    default String m_7916_() {
        return toString();
    }

    /** copy: a deep copy (immutable tags return themselves). */
    default Tag m_6426_() {
        return this;
    }

    /** Writes the payload (no type, no name) in binary NBT. */
    void write(DataOutput out) throws IOException;
}
