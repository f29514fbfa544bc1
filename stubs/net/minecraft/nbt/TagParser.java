// Stand-in for Minecraft's TagParser (net.minecraft.nbt): parses SNBT text as CompoundTag.toString() writes it.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TagParser {
    private static final Pattern DOUBLE_NOSUFFIX = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

    private final String s;
    private int pos;

    private TagParser(String s) {
        this.s = s;
    }

    /** parseTag: the whole text must be one compound. */
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser p = new TagParser(text);
        CompoundTag tag = p.compound();
        p.skipWs();
        if (p.pos < p.s.length()) throw p.error("Unexpected trailing data");
        return tag;
    }

    private CommandSyntaxException error(String msg) {
        int from = Math.max(0, pos - 10);
        return new CommandSyntaxException(msg + " at position " + pos + ": " + (from > 0 ? "..." : "")
                + s.substring(from, Math.min(pos, s.length())) + "<--[HERE]");
    }

    private void skipWs() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
    }

    private boolean peek(char c) {
        skipWs();
        return pos < s.length() && s.charAt(pos) == c;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!peek(c)) throw error("Expected '" + c + "'");
        pos++;
    }

    private static boolean unquotedChar(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private String unquoted() {
        int start = pos;
        while (pos < s.length() && unquotedChar(s.charAt(pos))) pos++;
        return s.substring(start, pos);
    }

    private String quoted() throws CommandSyntaxException {
        char q = s.charAt(pos++);
        StringBuilder b = new StringBuilder();
        while (pos < s.length()) {
            char c = s.charAt(pos++);
            if (c == '\\') {
                if (pos >= s.length()) break;
                char e = s.charAt(pos++);
                if (e != q && e != '\\') throw error("Invalid escape sequence '\\" + e + "' in quoted string");
                b.append(e);
            } else if (c == q) {
                return b.toString();
            } else {
                b.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }

    private String key() throws CommandSyntaxException {
        skipWs();
        if (pos < s.length() && (s.charAt(pos) == '"' || s.charAt(pos) == '\'')) return quoted();
        String k = unquoted();
        if (k.isEmpty()) throw error("Expected key");
        return k;
    }

    private CompoundTag compound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipWs();
        while (!peek('}')) {
            String k = key();
            expect(':');
            tag.m_128365_(k, value());
            if (!peek(',')) break;
            pos++;
        }
        expect('}');
        return tag;
    }

    private Tag value() throws CommandSyntaxException {
        skipWs();
        if (pos >= s.length()) throw error("Expected value");
        char c = s.charAt(pos);
        if (c == '{') return compound();
        if (c == '[') return list();
        if (c == '"' || c == '\'') return new StringTag(quoted());
        String word = unquoted();
        if (word.isEmpty()) throw error("Expected value");
        return typed(word);
    }

    private static Tag typed(String w) {
        try {
            if (FLOAT.matcher(w).matches()) return new FloatTag(Float.parseFloat(w.substring(0, w.length() - 1)));
            if (BYTE.matcher(w).matches()) return new ByteTag(Byte.parseByte(w.substring(0, w.length() - 1)));
            if (LONG.matcher(w).matches()) return new LongTag(Long.parseLong(w.substring(0, w.length() - 1)));
            if (SHORT.matcher(w).matches()) return new ShortTag(Short.parseShort(w.substring(0, w.length() - 1)));
            if (INT.matcher(w).matches()) return new IntTag(Integer.parseInt(w));
            if (DOUBLE.matcher(w).matches()) return new DoubleTag(Double.parseDouble(w.substring(0, w.length() - 1)));
            if (DOUBLE_NOSUFFIX.matcher(w).matches()) return new DoubleTag(Double.parseDouble(w));
        } catch (NumberFormatException e) {
            return new StringTag(w);
        }
        if (w.equalsIgnoreCase("true")) return new ByteTag((byte) 1);
        if (w.equalsIgnoreCase("false")) return new ByteTag((byte) 0);
        return new StringTag(w);
    }

    private Tag list() throws CommandSyntaxException {
        expect('[');
        if (pos + 1 < s.length() && s.charAt(pos + 1) == ';' && "BIL".indexOf(s.charAt(pos)) >= 0) {
            char kind = s.charAt(pos);
            pos += 2;
            return array(kind);
        }
        ListTag list = new ListTag();
        while (!peek(']')) {
            int at = pos;
            Tag t = value();
            if (!list.isEmpty() && t.m_7060_() != list.getElementType()) {
                pos = at;
                throw error("Can't insert a tag of type " + t.m_7060_() + " into a list of type " + list.getElementType());
            }
            list.add(t);
            if (!peek(',')) break;
            pos++;
        }
        expect(']');
        return list;
    }

    private Tag array(char kind) throws CommandSyntaxException {
        List<Number> values = new ArrayList<>();
        byte want = kind == 'B' ? Tag.TAG_BYTE : kind == 'L' ? Tag.TAG_LONG : Tag.TAG_INT;
        while (!peek(']')) {
            int at = pos;
            Tag t = value();
            if (t.m_7060_() != want) {
                pos = at;
                throw error("Invalid array element type in [" + kind + ";]");
            }
            values.add(((NumericTag) t).getAsNumber());
            if (!peek(',')) break;
            pos++;
        }
        expect(']');
        int n = values.size();
        if (kind == 'B') {
            byte[] a = new byte[n];
            for (int i = 0; i < n; i++) a[i] = values.get(i).byteValue();
            return new ByteArrayTag(a);
        }
        if (kind == 'L') {
            long[] a = new long[n];
            for (int i = 0; i < n; i++) a[i] = values.get(i).longValue();
            return new LongArrayTag(a);
        }
        int[] a = new int[n];
        for (int i = 0; i < n; i++) a[i] = values.get(i).intValue();
        return new IntArrayTag(a);
    }
}
