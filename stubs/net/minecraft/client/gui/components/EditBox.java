// Stand-in for Minecraft's EditBox (net.minecraft.client.gui.components): a one-line text field with cursor, length limit and responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private boolean bordered = true;
    private boolean editable = true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font != null ? font : Minecraft.m_91087_().f_91062_;
    }

    /** setValue: cut to the max length, cursor to the end, responder told. */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    public String m_94155_() {
        return value;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            cursor = Math.min(cursor, length);
            changed();
        }
    }

    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    public void m_94194_(boolean visible) {
        f_93624_ = visible;
    }

    public boolean isEditable() {
        return editable;
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    private boolean canConsumeInput() {
        return f_93624_ && m_93696_() && editable;
    }

    private int textX() {
        return bordered ? m_252754_() + 4 : m_252754_();
    }

    /** Inserts text at the cursor, as much as fits under the max length. */
    public void insertText(String text) {
        // No selection or filter here: text only goes in at the cursor, unlike Minecraft, which
        // replaces the selected range and drops disallowed characters.
        int room = maxLength - value.length();
        if (room <= 0 || text.isEmpty()) return;
        String add = text.length() > room ? text.substring(0, room) : text;
        value = value.substring(0, cursor) + add + value.substring(cursor);
        cursor += add.length();
        changed();
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!canConsumeInput()) return false;
        if (c < ' ' || c == 127 || c == '\u00a7') return false;
        insertText(String.valueOf(c));
        return true;
    }

    /** onClick: the cursor goes to the clicked character gap. */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // The cursor goes to the nearest character gap, counted from the first character;
        // Minecraft keeps only the characters that fit before the click, counted from the scrolled
        // start.
        double rel = mouseX - textX();
        int pos = 0;
        int w = 0;
        while (pos < value.length()) {
            int cw = font.charWidth(value.charAt(pos));
            if (w + cw / 2.0 > rel) break;
            w += cw;
            pos++;
        }
        cursor = pos;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        if (bordered) {
            graphics.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        }
        int textY = bordered ? y + (height - 8) / 2 : y;
        // The whole value is drawn, unlike Minecraft, which draws only what fits the box, plus the
        // cursor.
        graphics.m_280488_(font, value, textX(), textY, editable ? 0xE0E0E0 : 0x707070);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
    }
}
