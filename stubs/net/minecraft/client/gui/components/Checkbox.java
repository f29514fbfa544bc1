// Stand-in for Minecraft's Checkbox (net.minecraft.client.gui.components): a labelled box toggled by pressing it.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractButton {
    private boolean selected;

    public Checkbox(int x, int y, int width, int height, Component message, boolean selected) {
        super(x, y, width, height, message);
        this.selected = selected;
    }

    @Override
    public void m_5691_() {
        selected = !selected;
    }

    public boolean m_93840_() {
        return selected;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        graphics.m_280509_(x, y, x + height, y + height, selected ? 0xFF55FF55 : 0xFF404040);
        graphics.m_280614_(Minecraft.m_91087_().f_91062_, m_6035_(), x + height + 4, y + (height - 8) / 2,
                f_93623_ ? 0xE0E0E0 : 0xA0A0A0, true);
    }

    /**
     * Narration stays empty here, unlike Minecraft, which narrates the label.
     */
    @Override
    protected void m_168797_(NarrationElementOutput output) {
    }
}
