// Stand-in for Minecraft's StringTag (net.minecraft.nbt): a text NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record StringTag(String value) implements Tag {
    public StringTag {
        if (value == null) throw new NullPointerException("Null string not allowed");
    }

    /** valueOf */
    public static StringTag m_129297_(String value) {
        return new StringTag(value);
    }

    public byte m_7060_() {
        return TAG_STRING;
    }

    @Override
    public String m_7916_() {
        return value;
    }

    public void write(DataOutput out) throws IOException {
        out.writeUTF(value);
    }

    @Override
    public String toString() {
        return quote(value);
    }

    /** SNBT quoting: double quotes unless the text holds " but no '; backslash escapes. */
    public static String quote(String s) {
        char q = s.indexOf('"') >= 0 && s.indexOf('\'') < 0 ? '\'' : '"';
        StringBuilder b = new StringBuilder().append(q);
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == q) b.append('\\');
            b.append(c);
        }
        return b.append(q).toString();
    }
}
