// Stand-in for Minecraft's MutableComponent (net.minecraft.network.chat): literal text, a Style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder(text);
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text);
        copy.style = style;
        for (Component c : siblings) copy.siblings.add(c.m_6881_());
        return copy;
    }

    /** withStyle(UnaryOperator) */
    public MutableComponent m_130938_(UnaryOperator<Style> op) {
        style = op.apply(style);
        return this;
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    /** withStyle(ChatFormatting...) */
    public MutableComponent m_130944_(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return this;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String toString() {
        return getString();
    }
}
