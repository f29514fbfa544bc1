/*
 * A clickable widget that runs a callback supplied at construction when pressed, and draws its own
 * layered rectangles and centred text in m_87963_. Each call to m_87963_ advances a pulse value
 * held in the instance, so the inner layer's alpha changes with how often that method runs, not
 * with elapsed time.
 */
package com.lanlerio.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class CyberButton extends AbstractButton {
    private final OnPress onPress;
    private float pulse = 0;
    private boolean pulseUp = true;

    public CyberButton(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    @Override
    public void m_5691_() {
        onPress.onPress(this);
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // Hover comes from the passed mouse coordinates against the widget bounds: the left and
        // top edges count as inside, the right and bottom edges do not.
        boolean hovered = mouseX >= m_252754_() && mouseY >= m_252907_() &&
                mouseX < m_252754_() + m_5711_() && mouseY < m_252907_() + m_93694_();

        // Pulse value oscillates between 0 and 1 each frame
        if (pulseUp) {
            // A step of 0.02 takes about 50 calls to go from 0 to 1, and float rounding can leave
            // the value slightly past 1 or below 0 before the direction flips.
            pulse += 0.02f;
            if (pulse >= 1f) pulseUp = false;
        } else {
            pulse -= 0.02f;
            if (pulse <= 0f) pulseUp = true;
        }

        int baseColor = 0xFF000000;
        graphics.m_280509_(m_252754_(), m_252907_(),
                m_252754_() + m_5711_(), m_252907_() + m_93694_(), baseColor);

        // The four calls below each span a 2-pixel band along one edge; the pulse layer starts 2
        // pixels in so it leaves these bands visible.
        int borderColor = hovered ? 0xFFFF0000 : 0xFF550000;
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + m_5711_(), m_252907_() + 2, borderColor);
        graphics.m_280509_(m_252754_(), m_252907_() + m_93694_() - 2, m_252754_() + m_5711_(), m_252907_() + m_93694_(), borderColor);
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + 2, m_252907_() + m_93694_(), borderColor);
        graphics.m_280509_(m_252754_() + m_5711_() - 2, m_252907_(), m_252754_() + m_5711_(), m_252907_() + m_93694_(), borderColor);

        // Alpha runs from 30 at pulse 0 to 90 at pulse 1; for example, pulse 0.5 gives alpha 60,
        // so the colour is 0x3CFF0000.
        int pulseAlpha = (int)(pulse * 60f) + 30;
        int pulseColor = (pulseAlpha << 24) | 0x00FF0000;
        graphics.m_280509_(m_252754_() + 2, m_252907_() + 2,
                m_252754_() + m_5711_() - 2, m_252907_() + m_93694_() - 2, pulseColor);

        // Green when hovered, white otherwise; the y offset (height - 8) / 2 is 6 for a height of
        // 20.
        int textColor = hovered ? 0x00FF00 : 0xFFFFFF;
        graphics.m_280137_(Minecraft.m_91087_().f_91062_, m_6035_().getString(),
                m_252754_() + m_5711_() / 2, m_252907_() + (m_93694_() - 8) / 2, textColor);
    }

    /**
     * Writes nothing to the narration output.
     */
    @Override
    protected void m_168797_(NarrationElementOutput narrationElementOutput) {

    }

    /**
     * Handlers receive the pressed button, so one handler can tell which instance fired.
     */
    @FunctionalInterface
    public interface OnPress {
        void onPress(CyberButton button);
    }
}
