/*
 * Draws a stats screen: an opaque background, three short random bars placed anew each frame, a
 * left panel with the local player's name and doll, and a right card with values read from
 * ClientStatCache plus a scrollable match history. Rendering computes the history box position and
 * stores it in the history bounds fields. The wheel handler reads those bounds to decide whether a
 * scroll belongs to the history. Both rendering and the wheel handler change scrollIndex:
 * rendering clamps it to the current list size, and the wheel moves it one entry at a time. The
 * two buttons replace this screen with LanleRioScreen or MatchHistoryScreen.
 */
package com.lanlerio.client.gui;

import com.lanlerio.client.stats.ClientStatCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class StatsScreen extends Screen {

    // Layout
    private static final int MODEL_PANEL_W = 96; // px
    private static final int MODEL_PANEL_H = 140; // px
    private static final int MODEL_SCALE = 18;
    private static final int GAP = 10;

    /**
     * CARD_W together with MODEL_PANEL_W and GAP gives a content width of 96+10+250 = 356, which
     * the render method centres horizontally.
     */
    private static final int CARD_W = 250; // compact but readable
    private static final int CARD_H = 210;
    private static final int PAD = 8;

    private static final int ROW_H = 12; // spacing between stats rows
    private static final int GRID_GAP = 4;

    /**
     * A height of 90 fits all seven visible lines: the last row starts at y+3+6*11 = y+69 and ends
     * at y+80.
     */
    private static final int HISTORY_H = 90;
    private static final int HISTORY_LINE_SPACING = 11;
    private static final int HISTORY_VISIBLE_LINES = 7;

    // Colors (AARRGGBB or 0xRRGGBB here we include alpha where needed)
    private static final int COL_BG_DARK = 0xFF000000; // fully opaque background
    private static final int COL_PANEL_OUT = 0x2211CCCC;
    private static final int COL_PANEL_IN = 0x66000000;
    private static final int COL_TEXT_DIM = 0xA0A0A0;
    private static final int COL_TEXT_LABEL = 0xB0B0B0;
    private static final int COL_DIVIDER = 0x44FFFFFF;
    // stat colors
    private static final int COL_POINTS = 0x00FFFF;
    private static final int COL_JENNY = 0xFFD700;
    private static final int COL_FLOOR = 0xFFA500;
    private static final int COL_GOOD = 0x55FF55;
    private static final int COL_BAD = 0xFF5555;
    private static final int COL_SCROLL_BG = 0x33333333;
    private static final int COL_SCROLL_TH = 0x99FFFFFF;
    private static final int COL_GLITCH = 0x22FF0000;

    private static final int COL_HEADER = 0xFFFFFFFF;
    private static final int COL_BUTTON_BLUE = 0x3AB6FF;

    // Visuals
    private final Random rng = new Random();
    /**
     * Index of the first history entry drawn. It never goes below 0 because the wheel only
     * decrements it while it is positive.
     */
    private int scrollIndex = 0;
    // History scroll bounds
    private int historyX = 0, historyY = 0, historyW = 0, historyH = 0;

    public StatsScreen() {
        super(Component.m_237113_("Stats"));
    }

    /**
     * Both buttons are 80 wide and sit 30 above f_96544_. Back spans f_96543_/2-40 to +40, and
     * History starts at +50, leaving a 10px gap to the right of Back.
     */
    @Override
    protected void m_7856_() {
        // Back (blue)
        this.m_142416_(new CustomButton(this.f_96543_ / 2 - 40, this.f_96544_ - 30, 80, 20,
                Component.m_237113_("Back").m_130938_(s -> s.m_178520_(COL_BUTTON_BLUE).m_131136_(true)), (b) -> {
                    Minecraft.m_91087_().m_91152_(new LanleRioScreen());
                }));
        // History (blue), right of Back
        this.m_142416_(new CustomButton(this.f_96543_ / 2 + 50, this.f_96544_ - 30, 80, 20,
                Component.m_237113_("History").m_130938_(s -> s.m_178520_(COL_BUTTON_BLUE).m_131136_(true)),
                (b) -> Minecraft.m_91087_().m_91152_(new MatchHistoryScreen(this))));
    }

    /**
     * The order of drawing is background, glitch bars, both panels, and the super call last so the
     * buttons draw over the panels.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // Opaque black background
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, COL_BG_DARK);

        // tiny glitch decorations for flavor
        for (int i = 0; i < 3; i++) {
            // Positions are re-rolled on every frame, so the three 28x2 bars move each render.
            int rx = this.rng.nextInt(this.f_96543_);
            int ry = this.rng.nextInt(this.f_96544_);
            g.m_280509_(rx, ry, rx + 28, ry + 2, COL_GLITCH & 0x33FFFFFF);
        }

        // center the two panels
        int contentW = MODEL_PANEL_W + GAP + CARD_W;
        // contentH is 210, the card height. topY centres it vertically but never above 18: for
        // example, f_96544_ 240 gives 120-105 = 15, which is raised to 18.
        int contentH = Math.max(MODEL_PANEL_H, CARD_H);
        int leftX = (this.f_96543_ - contentW) / 2;
        int topY = Math.max(18, (this.f_96544_ / 2 - contentH / 2));

        drawModelPanel(g, leftX, topY, MODEL_PANEL_W, MODEL_PANEL_H, mouseX, mouseY);
        drawStatsCard(g, leftX + MODEL_PANEL_W + GAP, topY, CARD_W);

        super.m_88315_(g, mouseX, mouseY, pt);
    }

    // --- Model panel with in-game player model ---
    private void drawModelPanel(GuiGraphics g, int x, int y, int w, int h, int mouseX, int mouseY) {

        // frame
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, COL_PANEL_OUT);
        g.m_280509_(x, y, x + w, y + h, COL_PANEL_IN);

        // top name
        var p = Minecraft.m_91087_().f_91074_;
        // Falls back to "Player" when there is no local player or its m_36316_ result is null.
        String playerName = (p != null && p.m_36316_() != null) ? p.m_36316_().getName() : "Player";
        g.m_280137_(this.f_96547_, playerName, x + w / 2, y + 6, COL_TEXT_DIM);

        // Draw the vanilla inventory player doll.
        if (p != null) {
            int cx = x + w / 2;
            // The doll is anchored 12px above the panel's bottom edge, centred horizontally.
            int cy = y + h - 12;

            // draw player doll using mouse coords for look direction
            float rx = cx - mouseX;
            // rx and ry are offsets from the mouse to the panel's centre, so the doll's look
            // direction tracks the pointer.
            float ry = (y + h / 2.0f) - mouseY;

            InventoryScreen.m_274545_(g, cx, cy, MODEL_SCALE, rx, ry, p);
        }
    }

    // --- Stats card on right (single large rectangle) ---
    private void drawStatsCard(GuiGraphics g, int x, int y, int w) {
        // outer border
        g.m_280509_(x - 1, y - 1, x + w + 1, y + CARD_H + 1, COL_PANEL_OUT);
        // inner panel
        g.m_280509_(x, y, x + w, y + CARD_H, COL_PANEL_IN);

        // yCursor walks down the card: the header, then 14px to the Points/Jenny row, then 16px
        // more to the grid.
        int yCursor = y + PAD;
        // player name header
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        String playerName = (p != null && p.m_36316_() != null) ? p.m_36316_().getName() : "Player";
        g.m_280137_(this.f_96547_, playerName, x + w / 2, yCursor, COL_HEADER);
        yCursor += 14;

        // Points & Jenny
        int points = ClientStatCache.getPoints();
        int jenny = ClientStatCache.getJenny();
        int floor = ClientStatCache.getFloor();

        int kills = ClientStatCache.getKills();
        int deaths = ClientStatCache.getDeaths();
        int wins = ClientStatCache.getWins();
        int losses = ClientStatCache.getLosses();

        // Top row: Points (left) Jenny (right)
        String sPoints = "Points: " + points;
        String sJenny = "Jenny: " + jenny;
        g.m_280488_(this.f_96547_, sPoints, x + PAD, yCursor, COL_POINTS);
        // Jenny is right-aligned by subtracting its measured text width from the card's inner
        // right edge.
        int jennyW = this.f_96547_.m_92895_(sJenny);
        g.m_280488_(this.f_96547_, sJenny, x + w - PAD - jennyW, yCursor, COL_JENNY);
        yCursor += 16;

        // two-column grid: Floor / Kills / Deaths / Wins / Losses
        int colL = x + PAD;
        // The right column starts 6px past the card midpoint, which is x+131 for the 250 width.
        int colR = x + w / 2 + 6;
        // Left column
        drawStatLine(g, "Floor", floor, colL, yCursor, COL_FLOOR);
        drawStatLine(g, "Kills", kills, colL, yCursor + ROW_H, COL_GOOD);
        drawStatLine(g, "Deaths", deaths, colL, yCursor + ROW_H * 2, COL_BAD);
        // Right column
        drawStatLine(g, "Wins", wins, colR, yCursor, COL_GOOD);
        drawStatLine(g, "Losses", losses, colR, yCursor + ROW_H, COL_BAD);

        // divider and gap
        int gridBottom = yCursor + ROW_H * 3;
        g.m_280509_(x + PAD, gridBottom + GRID_GAP, x + w - PAD, gridBottom + GRID_GAP + 1, COL_DIVIDER);

        // Match history scrollbox
        int hx = x + PAD;
        // The history box starts 4px below the gridBottom+GRID_GAP baseline, leaving 3px under the
        // 1px divider.
        int hy = gridBottom + GRID_GAP + 4;
        int hw = w - PAD * 2;
        int hh = HISTORY_H;
        // store coords for scroll input
        this.historyX = hx;
        this.historyY = hy;
        this.historyW = hw;
        this.historyH = hh;
        drawHistory(g, hx, hy, hw, hh);
    }

    /**
     * Draws the label in grey and the value directly after it, offset by the measured width of the
     * label including ": ".
     */
    private void drawStatLine(GuiGraphics g, String label, int val, int x, int y, int color) {
        String ls = label + ": ";
        g.m_280488_(this.f_96547_, ls, x, y, COL_TEXT_LABEL);
        g.m_280488_(this.f_96547_, String.valueOf(val), x + this.f_96547_.m_92895_(ls), y, color);
    }

    private void drawHistory(GuiGraphics g, int x, int y, int w, int h) {
        // translucent dark background
        g.m_280509_(x, y, x + w, y + h, 0x44000000);
        // title
        g.m_280488_(this.f_96547_, "Match History", x, y - 10, COL_TEXT_DIM);

        // A null history is treated as an empty list, so nothing is listed and no scrollbar
        // appears.
        List<String> list = ClientStatCache.getMatchHistory();
        if (list == null)
            list = new ArrayList<>();
        int total = list.size();
        // The first shown entry ranges from 0 to total minus 7; for example, 20 entries allow
        // 0..13.
        int maxScroll = Math.max(0, total - HISTORY_VISIBLE_LINES);
        // Clamping here keeps scrollIndex valid when the history shrinks between frames.
        if (this.scrollIndex > maxScroll)
            this.scrollIndex = maxScroll;

        // With scrollIndex clamped, toShow lies between 0 and 7: for example, 4 entries give
        // maxScroll 0 and show all 4.
        int toShow = Math.min(HISTORY_VISIBLE_LINES, total - this.scrollIndex);
        for (int i = 0; i < toShow; i++) {
            String line = list.get(this.scrollIndex + i);
            // The line colour is chosen by prefix: green for WIN, red for LOSS, and white
            // otherwise.
            int c = line.startsWith("WIN") ? COL_GOOD : (line.startsWith("LOSS") ? COL_BAD : 0xFFFFFFFF);
            int yy = y + 3 + i * HISTORY_LINE_SPACING;
            // Rows that would cross the box's bottom edge are skipped.
            if (yy + HISTORY_LINE_SPACING <= y + h) {
                g.m_280488_(this.f_96547_, line, x + 4, yy, c);
            }
        }

        // scrollbar
        if (maxScroll > 0) {
            int barX = x + w - 5;
            int barY = y + 2;
            int barH = h - 4;
            g.m_280509_(barX, barY, barX + 3, barY + barH, COL_SCROLL_BG);
            // Thumb height is proportional to the visible share, with a 10px minimum. For example,
            // 20 entries give max scroll 13 and barH 86, so the thumb is 7/20*86 = 30.1px; at
            // scrollIndex 6 it sits 6/13*(86-30.1) = 25.8px down.
            float thumbH = Math.max(10, (float) HISTORY_VISIBLE_LINES / total * barH);
            float thumbY = ((float) this.scrollIndex / maxScroll) * (barH - thumbH);
            g.m_280509_(barX, (int) (barY + thumbY), barX + 3, (int) (barY + thumbY + thumbH), COL_SCROLL_TH);
        }
    }

    /**
     * Acts only inside the history bounds stored by the last render. A negative delta moves one
     * entry further down the list, and a positive delta moves one back. It returns true only when
     * the index actually moved; otherwise the event goes to super.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Wheel scroll over history
        boolean overHistory = mouseX >= historyX && mouseX <= historyX + historyW && mouseY >= historyY
                && mouseY <= historyY + historyH;
        if (!overHistory)
            return super.m_6050_(mouseX, mouseY, delta);

        List<String> list = ClientStatCache.getMatchHistory();
        if (list == null)
            list = new ArrayList<>();
        // Recomputed with the same formula as drawHistory, so wheel limits match what is drawn.
        int maxScroll = Math.max(0, list.size() - HISTORY_VISIBLE_LINES);

        if (delta < 0 && this.scrollIndex < maxScroll) {
            this.scrollIndex++;
            return true;
        } else if (delta > 0 && this.scrollIndex > 0) {
            this.scrollIndex--;
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
