// Stand-in for Minecraft's NbtIo (net.minecraft.nbt): binary NBT (a named root compound), plain or inside GZIP.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NbtIo {
    private static final int MAX_DEPTH = 512;

    /** readCompressed */
    public static CompoundTag m_128939_(InputStream in) throws IOException {
        try (DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)))) {
            return m_128928_(data);
        }
    }

    /** writeCompressed */
    public static void m_128944_(CompoundTag tag, OutputStream out) throws IOException {
        try (DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)))) {
            m_128941_(tag, data);
        }
    }

    /** read: a root compound (type byte, name, payload). */
    public static CompoundTag m_128928_(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) readPayload(type, in, 0);
    }

    /** write: a root compound with an empty name. */
    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.write(out);
    }

    static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > MAX_DEPTH) throw new IOException("Tried to read NBT tag with too high complexity, depth > " + MAX_DEPTH);
        switch (type) {
            case Tag.TAG_BYTE: return new ByteTag(in.readByte());
            case Tag.TAG_SHORT: return new ShortTag(in.readShort());
            case Tag.TAG_INT: return new IntTag(in.readInt());
            case Tag.TAG_LONG: return new LongTag(in.readLong());
            case Tag.TAG_FLOAT: return new FloatTag(in.readFloat());
            case Tag.TAG_DOUBLE: return new DoubleTag(in.readDouble());
            case Tag.TAG_STRING: return new StringTag(in.readUTF());
            case Tag.TAG_BYTE_ARRAY: {
                byte[] a = new byte[length(in)];
                in.readFully(a);
                return new ByteArrayTag(a);
            }
            case Tag.TAG_INT_ARRAY: {
                int[] a = new int[length(in)];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            case Tag.TAG_LONG_ARRAY: {
                long[] a = new long[length(in)];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                return new LongArrayTag(a);
            }
            case Tag.TAG_LIST: {
                byte elem = in.readByte();
                int n = length(in);
                if (elem == Tag.TAG_END && n > 0) throw new IOException("Missing type on ListTag");
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) list.add(readPayload(elem, in, depth + 1));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag tag = new CompoundTag();
                byte t;
                while ((t = in.readByte()) != Tag.TAG_END) {
                    String name = in.readUTF();
                    tag.m_128365_(name, readPayload(t, in, depth + 1));
                }
                return tag;
            }
            default: throw new IOException("Invalid tag type " + type);
        }
    }

    private static int length(DataInput in) throws IOException {
        int n = in.readInt();
        if (n < 0) throw new IOException("Negative NBT length " + n);
        return n;
    }
}
