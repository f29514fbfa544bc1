// Stand-in for Minecraft's Style (net.minecraft.network.chat): immutable text colour, bold and italic.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, Boolean bold, Boolean italic) {
    public static final Style EMPTY = new Style(null, null, null);

    /** withColor(rgb) */
    public Style m_178520_(int rgb) {
        return new Style(rgb & 0xFFFFFF, bold, italic);
    }

    /** withBold */
    public Style m_131136_(Boolean b) {
        return new Style(color, b, italic);
    }

    /** withItalic */
    public Style m_131155_(Boolean i) {
        return new Style(color, bold, i);
    }

    /** Applies a colour or the bold code. */
    public Style applyFormat(ChatFormatting f) {
        return f == ChatFormatting.BOLD ? new Style(color, true, italic) : new Style(f.color, bold, italic);
    }
}
