/*
 * Client menu of four floors, each shown as a button that is enabled only when the cached points
 * reach that floor's threshold. Clicking an enabled floor sends a warp request to the server and
 * closes the screen; a back button returns to LanleRioScreen.
 */
package com.lanlerio.client.gui;

import com.lanlerio.client.stats.ClientStatCache;
import com.lanlerio.network.NetworkHandler;
import com.lanlerio.network.packets.FloorWarpPacket;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class FloorsScreen extends Screen {
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    private static final int SPACING = 25;

    private final Random random = new Random();

    public FloorsScreen() {
        super(Component.m_237113_("Floors"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int startY = this.f_96544_ / 2 - 50;
        int startX = this.f_96543_ / 2 - BUTTON_WIDTH / 2;

        int points = ClientStatCache.getPoints();

        // Floors and thresholds are fixed here and repeated in the text drawn by m_88315_, so both
        // places must change together.
        addFloorButton(startX, startY + SPACING * 0, 2, 100, points);
        addFloorButton(startX, startY + SPACING * 1, 4, 200, points);
        addFloorButton(startX, startY + SPACING * 2, 6, 300, points);
        addFloorButton(startX, startY + SPACING * 3, 8, 400, points);

        int centerX = this.f_96543_ / 2;
        int backY = startY + SPACING * 4 + 16;
        this.m_142416_(new CustomButton(centerX - BUTTON_WIDTH / 2, backY, BUTTON_WIDTH, BUTTON_HEIGHT,
                Component.m_237113_("Back to Menu"), btn -> Minecraft.m_91087_().m_91152_(new LanleRioScreen())));
    }

    /**
     * Unlock state is computed once when the button is created, from the points passed in.
     */
    private void addFloorButton(int x, int y, int floor, int requiredPoints, int currentPoints) {
        boolean unlocked = currentPoints >= requiredPoints;
        Component label = Component.m_237113_("Floor " + floor + (unlocked ? "" : " (Locked \u2014 " + requiredPoints + " pts)"));

        CustomButton button = new CustomButton(x, y, BUTTON_WIDTH, BUTTON_HEIGHT, label, b -> {
            if (unlocked) {
                NetworkHandler.sendToServer(new FloorWarpPacket(floor));
                this.m_7379_();
            }
        });
        // Locked buttons are disabled; the check inside the click handler repeats the same
        // condition.
        button.f_93623_ = unlocked;
        this.m_142416_(button);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // ==== Background ====
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF000000); // Black background
        for (int i = 0; i < 3; i++) {
            // Math.max(1, ...) keeps the bound positive, since nextInt throws for a bound of zero.
            int rx = random.nextInt(Math.max(1, this.f_96543_));
            int ry = random.nextInt(Math.max(1, this.f_96544_));
            graphics.m_280509_(rx, ry, rx + 30, ry + 2, 0x220000FF);
        }

        // Buttons are drawn before the title and points lines, so that text appears on top.
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);

        graphics.m_280137_(this.f_96547_, "Select Floor", this.f_96543_ / 2, 20, 0xFFFFFF);

        int points = ClientStatCache.getPoints();
        String pointsLine = "Your Points: " + points + "  \u2022  Requirements: 2\u2192100, 4\u2192200, 6\u2192300, 8\u2192400";
        graphics.m_280137_(this.f_96547_, pointsLine, this.f_96543_ / 2, 32, 0xAAAAAA);
    }
}
