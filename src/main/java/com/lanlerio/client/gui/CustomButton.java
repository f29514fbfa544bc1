/*
 * Button that draws itself as a flat rectangle with centred text instead of the parent's look. It
 * is grey with light grey text when inactive, and blue text on dark grey when hovered or on black
 * otherwise. Clicking works as in the parent Button, since only drawing is replaced.
 */
package com.lanlerio.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class CustomButton extends Button {

    public CustomButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        super(x, y, width, height, message, onPress, Button.f_252438_);
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        boolean hovered = m_5953_(mouseX, mouseY);

        // Color: gray when inactive, otherwise black bg with neon blue text
        int backgroundColor;
        int textColor;
        if (!this.f_93623_) {
            backgroundColor = 0xFF555555; // greyed out
            textColor = 0xAAAAAA;
        } else if (hovered) {
            backgroundColor = 0xFF333333; // dark gray hover bg
            textColor = 0x00AAFF;
        } else {
            backgroundColor = 0xFF000000; // pure black
            textColor = 0x00AAFF;
        }

        // Draw background
        graphics.m_280509_(
                this.m_252754_(),
                this.m_252907_(),
                this.m_252754_() + this.m_5711_(),
                this.m_252907_() + this.m_93694_(),
                backgroundColor
        );

        // Draw text (centered)
        Font font = Minecraft.m_91087_().f_91062_;
        int textWidth = font.m_92852_(this.m_6035_());
        // Integer centring: a 100px-wide button with 40px of text gets a 30px inset. Text wider
        // than the button gets a negative inset and overhangs both sides.
        int textX = this.m_252754_() + (this.m_5711_() - textWidth) / 2;
        // Vertical centring by font height: a 20px button with a 9px font puts the text 5px from
        // the top.
        int textYTop = this.m_252907_() + (this.m_93694_() - font.f_92710_) / 2;

        graphics.m_280614_(font, this.m_6035_(), textX, textYTop, textColor, false);
    }
}
