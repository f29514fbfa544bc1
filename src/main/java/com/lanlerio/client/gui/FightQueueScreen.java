/*
 * A full-screen menu whose m_7856_ sends a RequestPointsPacket and adds four stacked
 * CustomButtons: two send QueueJoinPacket for "1v1" or "2v2", one sends QueueLeavePacket, and one
 * switches to a LanleRioScreen. m_88315_ fills the screen black, scatters three random short bars,
 * calls the superclass m_88315_, then writes a title and the pending notifications. Notifications
 * enter through addNotification into a list owned by this screen. Each m_88315_ call counts their
 * timers down and removes expired ones, so their lifetime is measured in render calls.
 */
package com.lanlerio.client.gui;

import com.lanlerio.network.NetworkHandler;
import com.lanlerio.network.packets.QueueJoinPacket;
import com.lanlerio.network.packets.QueueLeavePacket;
import com.lanlerio.network.packets.RequestPointsPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class FightQueueScreen extends Screen {

    /**
     * The timer drops by one per m_88315_ call, so a new notification is shown for 100 calls.
     */
    private static class Notification {
        final String message;
        int timer = 100;

        Notification(String msg) {
            this.message = msg;
        }
    }

    private final List<Notification> notifications = new ArrayList<>();
    private final Random random = new Random();

    public FightQueueScreen() {
        super(Component.m_237119_());
    }

    @Override
    protected void m_7856_() {
        // Buttons share one x and sit at centerY - 25, centerY, +25 and +50, which leaves a
        // 5-pixel gap at height 20; a 320x240 screen gives x 85 and y 95, 120, 145, 170.
        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;
        int buttonWidth = 150;
        int buttonHeight = 20;
        int spacing = 25;

        // Sent every time m_7856_ runs, not once per screen instance.
        NetworkHandler.sendToServer(new RequestPointsPacket());

        this.m_142416_(new CustomButton(
                centerX - buttonWidth / 2, centerY - spacing, buttonWidth, buttonHeight,
                Component.m_237113_("Join 1v1 Queue"),
                button -> NetworkHandler.sendToServer(new QueueJoinPacket("1v1"))
        ));

        this.m_142416_(new CustomButton(
                centerX - buttonWidth / 2, centerY, buttonWidth, buttonHeight,
                Component.m_237113_("Join 2v2 Queue"),
                button -> NetworkHandler.sendToServer(new QueueJoinPacket("2v2"))
        ));

        this.m_142416_(new CustomButton(
                centerX - buttonWidth / 2, centerY + spacing, buttonWidth, buttonHeight,
                Component.m_237113_("Leave Queue"),
                button -> NetworkHandler.sendToServer(new QueueLeavePacket())
        ));

        this.m_142416_(new CustomButton(
                centerX - buttonWidth / 2, centerY + 2 * spacing, buttonWidth, buttonHeight,
                Component.m_237113_("Back to Menu"),
                button -> Minecraft.m_91087_().m_91152_(new LanleRioScreen())
        ));
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF000000);

        // Random flickering lines over the background
        for (int i = 0; i < 3; i++) {
            // Positions are redrawn at random on each call, so the bars jump every frame; nextInt
            // throws IllegalArgumentException if the width or height is 0.
            int rx = this.random.nextInt(this.f_96543_);
            int ry = this.random.nextInt(this.f_96544_);
            graphics.m_280509_(rx, ry, rx + 30, ry + 2, 0x220000FF);
        }

        // Placed after the background fill so the superclass output draws over it, and before the
        // title and notifications, which draw on top of it.
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);

        int titleX = this.f_96543_ / 2;
        graphics.m_280137_(Minecraft.m_91087_().f_91062_, "Fight Queue", titleX, 40, 0xFFFFFF);

        // Each notification is shown for a fixed number of frames, then removed
        int y = 60;
        Iterator<Notification> it = this.notifications.iterator();
        while (it.hasNext()) {
            Notification note = it.next();
            graphics.m_280137_(Minecraft.m_91087_().f_91062_, note.message, this.f_96543_ / 2, y, 0xFFFF55);
            y += 12;

            // The decrement comes after drawing, so a timer of 100 yields exactly 100 draws;
            // removing through the iterator avoids a ConcurrentModificationException.
            note.timer--;
            if (note.timer <= 0) {
                it.remove();
            }
        }
    }

    /**
     * Appends to the plain ArrayList that m_88315_ walks, with no locking and no de-duplication,
     * so equal messages stack.
     */
    public void addNotification(String message) {
        this.notifications.add(new Notification(message));
    }
}
