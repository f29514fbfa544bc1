// Stand-in for Minecraft's AbstractButton (net.minecraft.client.gui.components): a widget pressed by a click.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** onPress */
    public abstract void m_5691_();

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    /** Plain button look: a box with the message centred on it. */
    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        graphics.m_280509_(x, y, x + width, y + height, m_5953_(mouseX, mouseY) ? 0xFF808080 : 0xFF404040);
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), x + width / 2, y + (height - 8) / 2,
                f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }
}
