/*
 * Shows two ranked lists, Points and Jenny, that the server fills after a request. m_7856_ clears
 * both lists, resets the scroll, sends a RequestLeaderboardPacket and calls rebuildUI.
 * updateLeaderboards replaces both lists and calls rebuildUI again. showingPoints picks the list
 * through getCurrentList, and currentRowOffset is the index of the first of up to eight drawn
 * rows. The buttons and the mouse wheel change these two fields, and m_88315_ reads them every
 * frame. rebuildUI must run again whenever a list's size changes, because the scroll buttons exist
 * only above eight rows and hold the maxOffset computed when they were built.
 */
package com.lanlerio.client.gui;

import com.lanlerio.network.NetworkHandler;
import com.lanlerio.network.RequestLeaderboardPacket;
import com.lanlerio.network.SyncLeaderboardPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class LeaderboardScreen extends Screen {
    /**
     * With ENTRY_HEIGHT 20 and the first row at y 55, eight rows put the last one at y 195. It
     * also sets maxOffset to size - 8, so 12 entries give offsets 0 to 4.
     */
    private static final int VISIBLE_ROWS = 8; // How many rows fit on screen at once
    private static final int ENTRY_HEIGHT = 20;

    /**
     * Used only for the background streaks, which get new random positions every frame.
     */
    private final Random random = new Random();

    // Server-updated data
    private final List<LeaderboardEntry> pointsList = new ArrayList<>();
    /**
     * Entries are kept in the order they arrive, and a row's rank is its index + 1, so the
     * server's order is the ranking.
     */
    private final List<LeaderboardEntry> jennyList = new ArrayList<>();

    // Toggle between "Points" and "Jenny"
    private boolean showingPoints = true;

    // Which row is at the top of the view
    private int currentRowOffset = 0;

    public LeaderboardScreen() {
        super(Component.m_237113_("Leaderboard"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Clear lists; server will populate them upon request
        pointsList.clear();
        jennyList.clear();
        // If the offset stayed above a shorter list's maxOffset, m_88315_ would draw fewer rows or
        // none, because endIndex is capped by the list size.
        currentRowOffset = 0;

        // Request server data for the leaderboard
        NetworkHandler.CHANNEL.sendToServer(new RequestLeaderboardPacket());

        // Build the UI
        rebuildUI();
    }

    private void rebuildUI() {
        // rebuildUI runs again on every toggle and every data update, so clearing first keeps
        // buttons from piling up.
        this.m_169413_(); // remove all widgets

        // "Back" button
        this.m_142416_(new CyberButton(
            this.f_96543_/2 - 40,
            this.f_96544_ - 30,
            80, 20,
            Component.m_237113_("Back"),
            btn -> Minecraft.m_91087_().m_91152_(new LanleRioScreen())
        ));

        // Toggle list (points/jenny) left
        this.m_142416_(new CyberButton(
            this.f_96543_/2 - 120,
            this.f_96544_ - 30,
            20, 20,
            Component.m_237113_("<"),
            btn -> {
                // With only two lists, flipping the flag gives the same result from either arrow.
                // The offset resets because the other list may be shorter, and the rebuild adds or
                // drops the scroll buttons to fit its size.
                showingPoints = !showingPoints;
                currentRowOffset = 0;
                rebuildUI();
            }
        ));

        // Toggle list (points/jenny) right
        this.m_142416_(new CyberButton(
            this.f_96543_/2 + 100,
            this.f_96544_ - 30,
            20, 20,
            Component.m_237113_(">"),
            btn -> {
                showingPoints = !showingPoints;
                currentRowOffset = 0;
                rebuildUI();
            }
        ));

        // Scroll up/down if needed
        List<LeaderboardEntry> currentList = getCurrentList();
        int totalRows = currentList.size();
        // Computed once per rebuild and captured by the down button's lambda. For 12 entries it is
        // 4, and it stays 4 until the next rebuild.
        int maxOffset = Math.max(0, totalRows - VISIBLE_ROWS);

        // With eight or fewer entries no scroll buttons are added and the offset stays 0.
        if (totalRows > VISIBLE_ROWS) {
            // Up
            this.m_142416_(new CyberButton(
                this.f_96543_ - 40, 50,
                20, 20,
                Component.m_237113_("^"),
                btn -> {
                    // Clicks keep the offset within 0 to maxOffset. No rebuild is needed because
                    // m_88315_ reads currentRowOffset each frame.
                    if (currentRowOffset > 0) {
                        currentRowOffset--;
                    }
                }
            ));
            // Down
            this.m_142416_(new CyberButton(
                this.f_96543_ - 40, 190,
                20, 20,
                Component.m_237113_("v"),
                btn -> {
                    if (currentRowOffset < maxOffset) {
                        currentRowOffset++;
                    }
                }
            ));
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Up/down scrolling
        List<LeaderboardEntry> currentList = getCurrentList();
        int totalRows = currentList.size();
        // Recomputed on every wheel event, so the wheel always uses the current list size, unlike
        // the buttons.
        int maxOffset = Math.max(0, totalRows - VISIBLE_ROWS);
        int oldOffset = currentRowOffset;

        // A negative delta moves further down the list. Each event moves one row whatever its
        // size.
        if (delta < 0 && currentRowOffset < maxOffset) {
            currentRowOffset++;
        } else if (delta > 0 && currentRowOffset > 0) {
            currentRowOffset--;
        }
        // True only when the offset moved; for example, a positive delta at offset 0 returns
        // false.
        return (currentRowOffset != oldOffset);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        // Background
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF000000);
        // Three 30 by 2 translucent streaks are drawn at fresh random spots over the black fill
        // each frame.
        for (int i = 0; i < 3; i++) {
            int rx = random.nextInt(this.f_96543_);
            int ry = random.nextInt(this.f_96544_);
            g.m_280509_(rx, ry, rx + 30, ry + 2, 0x22FF0000);
        }

        // Title
        g.m_280137_(Minecraft.m_91087_().f_91062_, "Heaven's Arena Leaderboard",
            this.f_96543_ / 2, 15, 0xFFFFFF);

        // Show which list
        String category = showingPoints ? "Points" : "Jenny";
        g.m_280137_(Minecraft.m_91087_().f_91062_,
            "[" + category + "]",
            this.f_96543_ / 2, 30, 0xFFD700);

        // Render the visible entries from the current list
        List<LeaderboardEntry> currentList = getCurrentList();
        int startIndex = currentRowOffset;
        // For offset 4 and 12 entries, rows 4 to 11 are drawn (eight rows); for 5 entries at
        // offset 0, rows 0 to 4.
        int endIndex = Math.min(startIndex + VISIBLE_ROWS, currentList.size());
        int startY = 55;

        for (int i = startIndex; i < endIndex; i++) {
            LeaderboardEntry entry = currentList.get(i);
            // Rank comes from the absolute index, so at offset 4 the first drawn row is #5.
            int rank = i + 1;
            // y comes from the position within the view, so at offset 4 index 4 is drawn at y 55.
            int y = startY + (i - startIndex)*ENTRY_HEIGHT;

            // Rank text color
            int rankColor;
            // Only ranks 1 to 3 get their own colours; all others are white.
            switch (rank) {
                case 1: rankColor = 0xFFD700; break; // gold
                case 2: rankColor = 0xC0C0C0; break; // silver
                case 3: rankColor = 0xCD7F32; break; // bronze
                default:
                    rankColor = 0xFFFFFF; // white
            }

            g.m_280488_(Minecraft.m_91087_().f_91062_,
                "#" + rank,
                40, y, rankColor);

            // Player name
            String localPlayer = Minecraft.m_91087_().f_91074_.m_7755_().getString();
            // An exact, case-sensitive match against the local player's name string marks that row
            // in gold.
            if (entry.name.equals(localPlayer)) {
                // highlight
                g.m_280488_(Minecraft.m_91087_().f_91062_, entry.name, this.f_96543_/2 - 40, y, 0xFFD700);
            } else {
                g.m_280488_(Minecraft.m_91087_().f_91062_, entry.name, this.f_96543_/2 - 40, y, 0xFFFFFF);
            }

            // Right-aligned numeric
            String valueText = String.valueOf(entry.value);
            // Right-aligns the value so it ends at f_96543_ - 60; a value 18 pixels wide starts at
            // f_96543_ - 78.
            int valueWidth = Minecraft.m_91087_().f_91062_.m_92895_(valueText);
            g.m_280488_(Minecraft.m_91087_().f_91062_,
                valueText,
                this.f_96543_ - 60 - valueWidth,
                y,
                0xFFFFFF);
        }

        // Drawn last, so the buttons sit above the streaks and the rows.
        super.m_88315_(g, mouseX, mouseY, partialTicks);
    }

    private List<LeaderboardEntry> getCurrentList() {
        // Returns the live field, not a copy, so callers see each later clear and refill.
        return showingPoints ? pointsList : jennyList;
    }

    /**
     * Public method to receive the updated leaderboard data from the server.
     */
    public void updateLeaderboards(List<SyncLeaderboardPacket.Entry> points,
                                   List<SyncLeaderboardPacket.Entry> jenny) {
        // Clearing first makes each update replace the list rather than append to it. Name and
        // value are copied into LeaderboardEntry objects.
        pointsList.clear();
        for (SyncLeaderboardPacket.Entry e : points) {
            pointsList.add(new LeaderboardEntry(e.name, e.value));
        }

        jennyList.clear();
        for (SyncLeaderboardPacket.Entry e : jenny) {
            jennyList.add(new LeaderboardEntry(e.name, e.value));
        }
        // The lists arrive after init built the UI, so it is built again for the scroll buttons.
        rebuildUI();
    }

    /**
     * An immutable name and value pair.
     */
    private static class LeaderboardEntry {
        public final String name;
        public final int value;
        public LeaderboardEntry(String name, int value) {
            this.name = name;
            this.value = value;
        }
    }
}
