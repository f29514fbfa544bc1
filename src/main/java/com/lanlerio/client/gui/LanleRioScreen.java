/*
 * A hub screen that opens the arena's other screens and shows the player's cached points and
 * floor. m_7856_ sends a RequestPointsPacket to the server. It then adds eight CustomButtons in
 * two columns of four, each passing a new sub-screen to m_91152_, and an Exit button that calls
 * m_7379_. m_88315_ stretches the background over f_96543_ by f_96544_, draws the superclass
 * content, then the title and two lines read from ClientStatCache. Nothing here waits for the
 * server's reply; each frame shows whatever the cache holds at that moment.
 */
package com.lanlerio.client.gui;

import com.lanlerio.client.stats.ClientStatCache;
import com.lanlerio.network.NetworkHandler;
import com.lanlerio.network.packets.RequestPointsPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class LanleRioScreen extends Screen {
    /**
     * The same location is bound with setShaderTexture and then passed to the blit in m_88315_.
     */
    private static final ResourceLocation BACKGROUND_TEXTURE = 
        ResourceLocation.m_135822_("heavensarenawarpmod:textures/gui/heavens_arena_bg.png", ':');

    /**
     * BUTTON_WIDTH also sets the column layout: the left column starts at centerX - 130 and ends
     * at centerX - 10, and the right column starts at centerX + 10, leaving a 20-pixel gap centred
     * on centerX.
     */
    private static final int BUTTON_WIDTH = 120;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_SPACING = 8;

    public LanleRioScreen() {
        super(Component.m_237113_("Heaven's Arena"));
    }

    @Override
    protected void m_7856_() {
        // Integer division, so an odd f_96543_ such as 427 gives centerX 213 and the layout leans
        // one pixel left.
        int centerX = this.f_96543_ / 2;
        // Row step is BUTTON_HEIGHT + BUTTON_SPACING = 28, so rows sit at startY, +28, +56 and
        // +84. Exit sits at startY + 4*28 + 20 = height/2 + 62. Its centerX - 60 centres it only
        // while BUTTON_WIDTH stays 120.
        int startY = this.f_96544_ / 2 - 70;

        // Request Points from the server.
        NetworkHandler.sendToServer(new RequestPointsPacket());

        // Left Column
        m_142416_(new CustomButton(centerX - BUTTON_WIDTH - 10, startY,
                BUTTON_WIDTH, BUTTON_HEIGHT, Component.m_237113_("Floors"),
                button -> Minecraft.m_91087_().m_91152_(new FloorsScreen())));

        m_142416_(new CustomButton(centerX - BUTTON_WIDTH - 10, startY + (BUTTON_HEIGHT + BUTTON_SPACING),
                BUTTON_WIDTH, BUTTON_HEIGHT, Component.m_237113_("Fight Queue"),
                button -> Minecraft.m_91087_().m_91152_(new FightQueueScreen())));

        m_142416_(new CustomButton(centerX - BUTTON_WIDTH - 10, startY + 2 * (BUTTON_HEIGHT + BUTTON_SPACING),
                BUTTON_WIDTH, BUTTON_HEIGHT, Component.m_237113_("Shop"),
                button -> Minecraft.m_91087_().m_91152_(new FloorShopScreen())));

        m_142416_(new CustomButton(centerX - BUTTON_WIDTH - 10, startY + 3 * (BUTTON_HEIGHT + BUTTON_SPACING),
                BUTTON_WIDTH, BUTTON_HEIGHT, Component.m_237113_("Quest"),
                button -> Minecraft.m_91087_().m_91152_(new QuestScreen())));

        // Right Column
        m_142416_(new CustomButton(centerX + 10, startY,
                BUTTON_WIDTH, BUTTON_HEIGHT, Component.m_237113_("Leaderboard"),
                button -> Minecraft.m_91087_().m_91152_(new LeaderboardScreen())));

        m_142416_(new CustomButton(centerX + 10, startY + (BUTTON_HEIGHT + BUTTON_SPACING),
                BUTTON_WIDTH, BUTTON_HEIGHT, Component.m_237113_("Stats"),
                button -> Minecraft.m_91087_().m_91152_(new StatsScreen())));

        m_142416_(new CustomButton(centerX + 10, startY + 2 * (BUTTON_HEIGHT + BUTTON_SPACING),
                BUTTON_WIDTH, BUTTON_HEIGHT, Component.m_237113_("Crates"),
                button -> Minecraft.m_91087_().m_91152_(new CrateScreen())));

        m_142416_(new CustomButton(centerX + 10, startY + 3 * (BUTTON_HEIGHT + BUTTON_SPACING),
                BUTTON_WIDTH, BUTTON_HEIGHT, Component.m_237113_("Settings"),
                button -> Minecraft.m_91087_().m_91152_(new SettingsScreen())));

        // Exit Button Centered Below
        m_142416_(new CustomButton(centerX - 60, startY + 4 * (BUTTON_HEIGHT + BUTTON_SPACING) + BUTTON_HEIGHT,
                BUTTON_WIDTH, BUTTON_HEIGHT, Component.m_237113_("Exit"),
                button -> m_7379_() ));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // Passing f_96543_ and f_96544_ as both the drawn size and the texture size makes u and v
        // span the whole image, so it is stretched to fill the screen whatever its pixel size.
        RenderSystem.setShaderTexture(0, BACKGROUND_TEXTURE);
        graphics.m_280163_(BACKGROUND_TEXTURE, 0, 0, 0, 0, this.f_96543_, this.f_96544_, this.f_96543_, this.f_96544_);

        // The superclass content is drawn after the background so the buttons added in m_7856_ sit
        // on top of it, and the text drawn next sits above both.
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);

        // The title is centred on half of f_96543_ at y 30, the same row as the Floor line, which
        // is drawn at the left edge.
        graphics.m_280653_(this.f_96547_,
                Component.m_237113_("HEAVEN'S ARENA").m_6881_().m_130938_(style -> style.m_131136_(true)),
                this.f_96543_ / 2, 30, 0xFFFF);

        // Draw Points and Floor from cached values
        graphics.m_280488_(this.f_96547_, "Points: " + ClientStatCache.getPoints(), 15, 15, 0xFFFFFF);
        // Floor sits one 15-pixel step below Points, both at x 15.
        graphics.m_280488_(this.f_96547_, "Floor: " + ClientStatCache.getFloor(), 15, 30, 0xFFFFFF);
    }

    @Override
    public boolean m_7043_() {
        return false; // Don't pause the game while this screen is open.
    }
}
