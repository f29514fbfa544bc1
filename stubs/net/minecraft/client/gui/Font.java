// Stand-in for Minecraft's Font (net.minecraft.client.gui): line height and text widths of the default font.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;

public class Font {
    public final int f_92710_ = 9;

    /** width of a string in GUI pixels (glyph advance incl. the 1px gap). */
    public int m_92895_(String text) {
        if (text == null) return 0;
        int w = 0;
        for (int i = 0; i < text.length(); i++) w += charWidth(text.charAt(i));
        return w;
    }

    public int m_92852_(FormattedText text) {
        return m_92895_(text instanceof Component c ? c.getString() : String.valueOf(text));
    }

    public int charWidth(char c) {
        if ("i!.,:;|'".indexOf(c) >= 0) return 2;
        if ("l`".indexOf(c) >= 0) return 3;
        if ("It[] ".indexOf(c) >= 0) return 4;
        if ("fk<>\"()*{}".indexOf(c) >= 0) return 5;
        return 6;
    }
}
