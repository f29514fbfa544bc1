/*
 * Settings page built by m_7856_, which places a single button centred horizontally 20 pixels
 * below the vertical middle. m_88315_ calls m_280273_ first, then the superclass, then draws the
 * title last.
 */
package com.lanlerio.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Settings page whose only control is a button that returns to LanleRioScreen.
 */
public class SettingsScreen extends Screen {

    public SettingsScreen() {
        super(Component.m_237113_("Settings"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Back button
        int buttonWidth = 150;
        int buttonHeight = 20;
        int startX = this.f_96543_ / 2 - buttonWidth / 2;
        // startY sits 20 pixels above the middle and the button adds 40, so the button's top is 20
        // pixels below the middle.
        int startY = this.f_96544_ / 2 - 20;

        this.m_142416_(new CustomButton(
                startX,
                startY + 40,
                buttonWidth,
                buttonHeight,
                Component.m_237113_("Back to Menu"),
                button -> Minecraft.m_91087_().m_91152_(new LanleRioScreen())
        ));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
        // Drawn after the superclass call, so nothing else drawn in this method covers the title.
        graphics.m_280137_(this.f_96547_, "Settings", this.f_96543_ / 2, 20, 0xFFFFFF);
    }
}
