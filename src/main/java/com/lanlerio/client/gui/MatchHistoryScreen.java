/*
 * Shows the first ten lines of the match history held by ClientStatCache, with a Back button. The
 * list is read once in the constructor, and Back returns to the screen passed in.
 */
package com.lanlerio.client.gui;

import com.lanlerio.client.stats.ClientStatCache;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MatchHistoryScreen extends Screen {
    private final Screen parent;
    private List<String> history;

    private final int lineHeight = 12;
    private final int maxVisible = 10;

    public MatchHistoryScreen(Screen parent) {
        super(Component.m_237113_("Match History"));
        this.parent = parent;
        // Read only here; m_88315_ draws from this reference and never fetches it again.
        this.history = ClientStatCache.getMatchHistory();
    }

    @Override
    protected void m_7856_() {
        int centerX = f_96543_ / 2;
        int centerY = f_96544_ / 2;

        // Back button
        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), b -> {
            // Returns to the stored parent rather than building a new screen.
            f_96541_.m_91152_(parent);
        }).m_252794_(centerX - 40, centerY + 80).m_253046_(80, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(graphics);

        int centerX = f_96543_ / 2;
        // Lines start 60 above the vertical centre; ten lines of 12 put the last at centre + 48,
        // clear of the Back button at centre + 80.
        int topY = f_96544_ / 2 - 60;

        // Title
        graphics.m_280653_(f_96547_, this.f_96539_, centerX, topY - 20, 0xFFFFFF);

        // Render a portion of the history
        for (int i = 0; i < Math.min(history.size(), maxVisible); i++) {
            // There is no scrolling: only min(size, 10) entries are drawn, so any entry past the
            // tenth never appears.
            String entry = history.get(i);
            graphics.m_280488_(f_96547_, entry, centerX - 100, topY + (i * lineHeight), 0xCCCCCC);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean m_7043_() {
        // Keeps the game running while the history is open.
        return false;
    }
}
