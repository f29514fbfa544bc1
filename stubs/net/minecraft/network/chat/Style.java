// Stand-in for Minecraft's Style (net.minecraft.network.chat): immutable text colour and formatting flags.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
    public static final Style EMPTY = new Style(null, null, null, null, null, null);

    /** withColor(rgb) */
    public Style m_178520_(int rgb) {
        return new Style(rgb & 0xFFFFFF, bold, italic, underlined, strikethrough, obfuscated);
    }

    /** withBold */
    public Style m_131136_(Boolean b) {
        return new Style(color, b, italic, underlined, strikethrough, obfuscated);
    }

    /** withItalic */
    public Style m_131155_(Boolean i) {
        return new Style(color, bold, i, underlined, strikethrough, obfuscated);
    }

    /** Applies a colour or formatting code; RESET gives the empty style. */
    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case RESET -> EMPTY;
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            default -> new Style(f.color, bold, italic, underlined, strikethrough, obfuscated);
        };
    }
}
