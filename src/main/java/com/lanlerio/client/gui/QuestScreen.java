/*
 * Shows the client's cached quests as a scrolling list split into an unclaimed tab and a claimed
 * tab, and lets the player claim completed quests. m_7856_ asks the server for quests and builds
 * the fixed buttons, while m_6050_ and the tab buttons change scroll or tab and rebuild the claim
 * buttons. Each m_88315_ call filters ClientQuestCache again, then draws the rows, the scrollbar
 * and a hover tooltip. It rebuilds the claim buttons when the size, the row count, the quest list
 * or the first visible row changed. claimButtons holds one slot per visible row, indexed by row
 * position rather than quest index, so every scroll or list change needs a rebuild.
 */
package com.lanlerio.client.gui;

import com.lanlerio.network.NetworkHandler;
import com.lanlerio.quests.client.ClientQuestCache;
import com.lanlerio.quests.net.ClaimQuestPacket;
import com.lanlerio.quests.net.RequestQuestsPacket;
import com.lanlerio.quests.net.SyncQuestsPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class QuestScreen extends Screen {

    // Layout
    private int scroll = 0;
    /**
     * Includes the 6-pixel gap under each card, so a card is drawn 58 pixels tall.
     */
    private int rowHeight = 64;      // altezza righe (compatta)
    /**
     * Always at least 1, computed as (f_96544_ - 132) / rowHeight; for example 300 gives 168 / 64
     * = 2 rows.
     */
    private int visibleRows;         // righe visibili
    /**
     * filtered reads this, so any change must be followed by a claim-button rebuild.
     */
    private int tab = 0;             // 0: Active, 1: Completed
    /**
     * Only the background streaks use it, so they jump to new spots on every frame.
     */
    private final Random random = new Random();

    // Bottoni "Claim"
    private final List<CyberButton> claimButtons = new ArrayList<>();

    // Stato sync bottoni <-> pagina
    private int lastStartIndex = -1, lastVisibleRows = -1, lastWidth = -1, lastHeight = -1;
    /**
     * Compared with equals against each frame's filtered list, so a sync that changes any entry
     * triggers a rebuild; with the -1 markers above, which no real size or index equals, the first
     * frame always rebuilds.
     */
    private List<SyncQuestsPacket.Entry> lastList = List.of();

    // Hover tooltip
    private int hoverMouseX = -1, hoverMouseY = -1;
    /**
     * Cleared before the rows are drawn and set by the row under the pointer, so it never outlives
     * the frame that built it.
     */
    private List<Component> hoverTooltip = List.of();

    public QuestScreen() {
        super(Component.m_237113_("Quests"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The reply arrives later, so early frames show whatever ClientQuestCache already holds;
        // once the sync changes the list, the equals check in m_88315_ rebuilds the claim slots.
        NetworkHandler.sendToServer(new RequestQuestsPacket());

        // rimuove i widget precedenti
        m_169413_();

        // righe compatte
        visibleRows = Math.max(1, (this.f_96544_ - 132) / rowHeight);

        // Back
        this.m_142416_(new CyberButton(
                this.f_96543_ / 2 - 40, this.f_96544_ - 28, 80, 20,
                Component.m_237113_("Back"),
                b -> Minecraft.m_91087_().m_91152_(new LanleRioScreen())
        ));

        // Tabs
        this.m_142416_(new CyberButton(
                this.f_96543_ / 2 - 100, 26, 80, 18,
                Component.m_237113_("Active"),
                b -> { tab = 0; scroll = 0; lastStartIndex = -1; rebuildClaimButtons(); }
        ));
        // Both tabs reset scroll and set lastStartIndex to -1 so the next frame's alignment check
        // also rebuilds; the direct rebuild makes the new tab's slots exist before that frame.
        this.m_142416_(new CyberButton(
                this.f_96543_ / 2 + 20, 26, 100, 18,
                Component.m_237113_("Completed"),
                b -> { tab = 1; scroll = 0; lastStartIndex = -1; rebuildClaimButtons(); }
        ));

        // Must come after visibleRows is set above, because the slot count depends on it.
        rebuildClaimButtons();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Same list geometry that m_88315_ and rebuildClaimButtons use (364 wide, centred,
        // starting at y 56); changing one copy alone puts the hit area out of line with the
        // drawing.
        int startX = this.f_96543_ / 2 - 182;
        int yTop = 56;
        int listW = 364;
        int listH = visibleRows * rowHeight;

        boolean overList =
                mouseX >= startX && mouseX < startX + listW &&
                        mouseY >= yTop && mouseY < yTop + listH;

        var list = filtered(ClientQuestCache.get());

        if (overList && !list.isEmpty()) {
            // This is the largest scroll offset in rows. For example, 10 quests and 3 rows give a
            // maximum of 7.
            int maxScroll = Math.max(0, list.size() - visibleRows);
            // A negative delta moves down one row and a positive one moves up; each event moves
            // exactly one row whatever its size.
            if (delta < 0) scroll = Math.min(scroll + 1, maxScroll);
            else if (delta > 0) scroll = Math.max(scroll - 1, 0);
            rebuildClaimButtons();
            // The event is consumed only over a non-empty list; otherwise false is returned and it
            // passes on.
            return true;
        }
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        // background
        renderCyberBackground(g);

        // title
        g.m_280137_(this.f_96547_, "Quests", this.f_96543_ / 2, 10, 0xFFFFFFFF);

        // list area
        int startX = this.f_96543_ / 2 - 182;
        int baseY = 56;
        var list = filtered(ClientQuestCache.get());

        // ricalcola righe visibili + bottoni se cambiano dimensioni
        int newVisible = Math.max(1, (this.f_96544_ - 132) / rowHeight);
        // A resize, a new row count or a sync that changed the quests leaves button slots out of
        // step with the rows, so they are rebuilt.
        if (newVisible != visibleRows || lastWidth != this.f_96543_ || lastHeight != this.f_96544_
                || !list.equals(lastList)) {
            visibleRows = newVisible;
            lastWidth = this.f_96543_; lastHeight = this.f_96544_;
            // Storing the freshly filtered list means next frame's comparison is against exactly
            // what was drawn.
            lastList = list;
            rebuildClaimButtons();
        }

        int maxScroll = Math.max(0, list.size() - visibleRows);
        // Pulls scroll back after the list shrinks; for example scroll 7 with 9 quests and 3 rows
        // is clamped to 6.
        scroll = Math.max(0, Math.min(scroll, maxScroll));
        int startIndex = scroll;
        int endIndex = Math.min(list.size(), scroll + visibleRows);

        // scrollbar minimale
        int listW = 364;
        int trackX = startX + listW + 8;
        int trackY = baseY;
        int trackH = visibleRows * rowHeight;

        if (list.size() > visibleRows) {
            g.m_280509_(trackX, trackY, trackX + 6, trackY + trackH, 0xFF333333);
            // The thumb height is the visible fraction of the track, at least 18 pixels; 3 of 10
            // rows on a 192-pixel track gives 57.6.
            float thumbH = Math.max(18f, (float) visibleRows / list.size() * trackH);
            // This branch needs more quests than rows, so the difference is already at least 1;
            // thumbY then runs from 0 at scroll 0 to trackH - thumbH at the last scroll position.
            int denom = Math.max(1, (list.size() - visibleRows));
            float thumbY = ((float) scroll / denom) * (trackH - thumbH);
            g.m_280509_(trackX, (int) (trackY + thumbY), trackX + 6, (int) (trackY + thumbY + thumbH), 0xFFFFFFFF);
        }

        // reset tooltip corrente e memorizza mouse
        hoverTooltip = List.of();
        hoverMouseX = mouseX; hoverMouseY = mouseY;

        // righe (compatte)
        for (int i = startIndex; i < endIndex; i++) {
            var e = list.get(i);
            // The position is relative to the first visible row, so the top row always sits at
            // baseY.
            int rowY = baseY + (i - startIndex) * rowHeight;

            // card bg
            g.m_280509_(startX, rowY, startX + listW, rowY + rowHeight - 6, 0x88000000);

            // accent bar per categoria
            int catCol;
            // Matched in lower case, so "Daily" and "DAILY" share a colour; any other category
            // gets grey.
            switch (e.category.toLowerCase(Locale.ROOT)) {
                case "daily" -> catCol = 0xFF22AAFF;
                case "weekly" -> catCol = 0xFF55FF55;
                case "monthly" -> catCol = 0xFFFFCC33;
                default -> catCol = 0xFFAAAAAA;
            }
            g.m_280509_(startX, rowY, startX + 6, rowY + rowHeight - 6, catCol);

            // testi compatti
            String title = trimByWidth(this.f_96547_, e.title, listW - 24);
            g.m_280488_(this.f_96547_, title, startX + 12, rowY + 6, 0xFFFFFFFF);

            // A null scope shows as Personal, and the match is case-sensitive, unlike niceScope in
            // the tooltip.
            String scopeTag = switch (e.scope == null ? "PERSONAL" : e.scope) {
                case "GLOBAL" -> "[Global]";
                case "TEAM" -> "[Team" + (e.scopeLabel != null && !e.scopeLabel.isEmpty() ? ": " + e.scopeLabel : "") + "]";
                default -> "[Personal]";
            };
            // The tag starts 6 pixels after the title as drawn, including any trimming.
            int tagX = startX + 12 + this.f_96547_.m_92895_(title) + 6;
            g.m_280488_(this.f_96547_, scopeTag, tagX, rowY + 6, 0xFFAAAAAA);

            String desc = trimByWidth(this.f_96547_, e.description, listW - 24);
            g.m_280488_(this.f_96547_, desc, startX + 12, rowY + 18, 0xFFAAAAAA);

            // progress bar compatta
            int barX = startX + 12, barY = rowY + 34, barW = 240, barH = 8;
            // Progress is capped at the goal and a goal of 0 or less gives an empty bar; 15 of 10
            // draws a full bar labelled "10 / 10".
            int clamped = Math.min(e.currentAmount, e.goalAmount);
            float pct = (e.goalAmount <= 0) ? 0f : (float) clamped / e.goalAmount;
            g.m_280509_(barX, barY, barX + barW, barY + barH, 0xFF333333);
            g.m_280509_(barX, barY, barX + (int) (barW * pct), barY + barH, 0xFF22AAFF);
            g.m_280488_(this.f_96547_, clamped + " / " + e.goalAmount, barX + barW + 8, barY - 1, 0xFFFFFFFF);

            // tempo rimanente (se presente)
            if (e.timeRemainingSec > 0) {
                g.m_280488_(this.f_96547_, timeStr(e.timeRemainingSec), startX + listW - 64, rowY + 6, 0xFFCCCCCC);
            }

            // bottone Claim
            CyberButton claimBtn = getClaimButtonForRow(i - startIndex);
            int btnX = startX + listW - 88;
            int btnY = rowY + 24;
            // The slot's button is moved and relabelled on every frame so it follows the row; rows
            // in any other state hide their slot and draw a status label in its place.
            if (e.completed && !e.claimed) {
                if (claimBtn != null) {
                    claimBtn.f_93624_ = true;
                    claimBtn.f_93623_ = true;
                    claimBtn.m_252865_(btnX);
                    claimBtn.m_253211_(btnY);
                    claimBtn.m_93666_(Component.m_237113_("Claim"));
                }
            } else {
                if (claimBtn != null) {
                    claimBtn.f_93624_ = false;
                    claimBtn.f_93623_ = false;
                }
                String state = e.claimed ? "Claimed" : (e.completed ? "Complete" : "In Progress");
                int color = e.claimed ? 0xFF55FF55 : (e.completed ? 0xFFFFFF00 : 0xFFAAAAAA);
                g.m_280488_(this.f_96547_, state, btnX + 8, btnY + 3, color);
            }

            // tracking hover row (no tooltip “normale”)
            if (isPointIn(mouseX, mouseY, startX, rowY, listW, rowHeight - 6)) {
                hoverTooltip = buildTooltipComponents(e);
            }
        }

        // riallinea bottoni subito dopo aver dipinto
        if (lastStartIndex != startIndex || lastVisibleRows != visibleRows) {
            // Catches scroll changes not made through m_6050_, such as the clamp above.
            lastStartIndex = startIndex; lastVisibleRows = visibleRows;
            rebuildClaimButtons();
        }

        // tooltip custom (se necessario)
        if (!hoverTooltip.isEmpty()) {
            // Drawn after every row so it covers them, but before the superclass call.
            drawTooltipBox(g, hoverMouseX + 12, hoverMouseY + 12, hoverTooltip);
        }

        super.m_88315_(g, mouseX, mouseY, partialTicks);
    }

    // ===== helpers =====

    private List<SyncQuestsPacket.Entry> filtered(List<SyncQuestsPacket.Entry> all) {
        // Entries with visible false appear in neither tab. The split is on claimed alone, so a
        // completed but unclaimed quest stays in Active, where its Claim button is.
        var vis = all.stream().filter(e -> e.visible).toList();
        // tab 0: non riscattate, tab 1: riscattate
        if (tab == 0) return vis.stream().filter(e -> !e.claimed).toList();
        return vis.stream().filter(e -> e.claimed).toList();
    }

    private void renderCyberBackground(GuiGraphics g) {
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF000000);
        for (int i = 0; i < 3; i++) {
            // Math.max keeps nextInt's bound positive on tiny screens; each call draws three
            // streaks at fresh random positions.
            int rx = random.nextInt(Math.max(1, this.f_96543_ - 30));
            int ry = random.nextInt(Math.max(1, this.f_96544_ - 2));
            g.m_280509_(rx, ry, rx + 30, ry + 2, 0x220000FF);
        }
    }

    /**
     * A null string yields an empty string. Otherwise characters are dropped one at a time until
     * the text plus "..." fits, stopping at one character even if that still does not fit.
     */
    private String trimByWidth(Font font, String s, int maxW) {
        if (s == null) return "";
        if (font.m_92895_(s) <= maxW) return s;
        String base = s;
        while (base.length() > 1 && font.m_92895_(base + "...") > maxW) {
            base = base.substring(0, base.length() - 1);
        }
        return base + "...";
    }

    private boolean isPointIn(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Keeps the two largest units: 3725 gives "1h 2m", 125 gives "2m 5s" and 42 gives "42s".
     */
    private static String timeStr(int secs) {
        int h = secs / 3600;
        int m = (secs % 3600) / 60;
        int s = secs % 60;
        if (h > 0) return h + "h " + m + "m";
        if (m > 0) return m + "m " + s + "s";
        return s + "s";
    }

    // ======= TOOLTIP CUSTOM =======

    private List<Component> buildTooltipComponents(SyncQuestsPacket.Entry e) {
        // Blank titles and descriptions are skipped, while category, scope and progress always
        // appear; the progress here is raw, not capped like the row's bar.
        List<Component> lines = new ArrayList<>();
        if (e.title != null && !e.title.isBlank()) lines.add(Component.m_237113_(e.title).m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));
        if (e.description != null && !e.description.isBlank()) lines.add(Component.m_237113_(e.description).m_130940_(ChatFormatting.GRAY));

        lines.add(Component.m_237113_("Category: ").m_130940_(ChatFormatting.DARK_GRAY)
                .m_7220_(Component.m_237113_(e.category).m_130940_(ChatFormatting.GOLD)));

        lines.add(Component.m_237113_("Scope: ").m_130940_(ChatFormatting.DARK_GRAY)
                .m_7220_(Component.m_237113_(niceScope(e.scope, e.scopeLabel)).m_130940_(ChatFormatting.WHITE)));

        lines.add(Component.m_237113_("Progress: ").m_130940_(ChatFormatting.DARK_GRAY)
                .m_7220_(Component.m_237113_(e.currentAmount + " / " + e.goalAmount).m_130940_(ChatFormatting.WHITE)));

        if (e.timeRemainingSec > 0) {
            lines.add(Component.m_237113_("Time left: ").m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(Component.m_237113_(timeStr(e.timeRemainingSec)).m_130940_(ChatFormatting.WHITE)));
        }

        // The status line appears only for completed entries.
        if (e.completed) {
            lines.add(Component.m_237113_(e.claimed ? "Claimed" : "Complete")
                    .m_130940_(e.claimed ? ChatFormatting.GREEN : ChatFormatting.YELLOW));
        }
        return lines;
    }

    private void drawTooltipBox(GuiGraphics g, int x, int y, List<Component> lines) {
        final int padding = 6;
        int maxW = 0;
        for (Component c : lines) maxW = Math.max(maxW, this.f_96547_.m_92852_(c));
        int w = maxW + padding * 2;
        // Each line takes 10 pixels, so 5 lines give 5 * 10 + 12 = 62.
        int h = lines.size() * 10 + padding * 2;

        // clamp to screen
        if (x + w > this.f_96543_) x = this.f_96543_ - w - 4;
        // A box that would overflow is moved left or up to end 4 pixels inside the edge; the left
        // and top edges get no such clamp.
        if (y + h > this.f_96544_) y = this.f_96544_ - h - 4;

        // background with border
        g.m_280509_(x, y, x + w, y + h, 0xCC000000);
        // Four 1-pixel strips along the edges draw the border over the fill.
        g.m_280509_(x, y, x + w, y + 1, 0x55FFFFFF);
        g.m_280509_(x, y + h - 1, x + w, y + h, 0x55FFFFFF);
        g.m_280509_(x, y, x + 1, y + h, 0x55FFFFFF);
        g.m_280509_(x + w - 1, y, x + w, y + h, 0x55FFFFFF);

        int ty = y + padding;
        for (Component c : lines) {
            g.m_280614_(this.f_96547_, c, x + padding, ty, 0xFFFFFFFF, false);
            ty += 10;
        }
    }

    private static String niceScope(String scope, String label) {
        if ("GLOBAL".equalsIgnoreCase(scope)) return "Global";
        // Matched ignoring case; a missing or empty label gives plain "Team", and anything that is
        // not global or team reads as "Personal".
        if ("TEAM".equalsIgnoreCase(scope)) return (label == null || label.isEmpty()) ? "Team" : ("Team (" + label + ")");
        return "Personal";
    }

    // ======= CLAIM BUTTONS =======

    private CyberButton getClaimButtonForRow(int rowSlotIndex) {
        // Out-of-range slots return null, so callers skip them instead of failing.
        if (rowSlotIndex < 0 || rowSlotIndex >= claimButtons.size()) return null;
        return claimButtons.get(rowSlotIndex);
    }

    /**
     * Old buttons are hidden, disabled and removed from the screen first, so they stop drawing and
     * taking clicks once their slots are dropped, and the screen's widget lists do not grow.
     */
    private void rebuildClaimButtons() {
        for (var b : claimButtons) { b.f_93624_ = false; b.f_93623_ = false; m_169411_(b); }
        claimButtons.clear();

        int startX = this.f_96543_ / 2 - 182;
        int baseY = 56;
        int listW = 364;

        var list = filtered(ClientQuestCache.get());
        // Scroll is capped at the last index, so an empty list gives 0 slots; 5 entries with
        // scroll 2 and 3 rows give slots for indices 2 to 4.
        int startIndex = Math.min(scroll, Math.max(0, list.size() - 1));
        int endIndex = Math.min(list.size(), scroll + visibleRows);
        int slots = Math.max(0, endIndex - startIndex);

        for (int slot = 0; slot < slots; slot++) {
            int idx = startIndex + slot;
            if (idx < 0 || idx >= list.size()) break;
            var e = list.get(idx);
            if (e.completed && !e.claimed) {
                int rowY = baseY + slot * rowHeight;
                int btnX = startX + listW - 88;
                int btnY = rowY + 24;

                // The id is captured when the button is built, so a click always claims the quest
                // the slot held at that rebuild.
                final String questId = e.id;
                CyberButton claim = new CyberButton(
                        btnX, btnY, 76, 18,
                        Component.m_237113_("Claim"),
                        b -> NetworkHandler.sendToServer(new ClaimQuestPacket(questId))
                );
                claim.f_93624_ = true;
                claim.f_93623_ = true;
                this.m_142416_(claim);
                claimButtons.add(claim);
            } else {
                // Rows that can't be claimed get a hidden, zero-size placeholder that is never
                // added to the screen, which keeps the slot index equal to the row position.
                claimButtons.add(new CyberButton(0, 0, 0, 0, Component.m_237113_(""), bb -> {}));
                claimButtons.get(claimButtons.size() - 1).f_93624_ = false;
                claimButtons.get(claimButtons.size() - 1).f_93623_ = false;
            }
        }
    }

    /**
     * Builds a tooltip from loose values: the goal is shown as at least 0, category appears only
     * when non-empty, and completed but unclaimed quests read "Click to claim".
     */
    private static List<Component> questTooltip(String title, String description, String category, int current, int goal, boolean completed, boolean claimed) {
        List<Component> list = new ArrayList<>();
        if (title != null && !title.isEmpty()) list.add(Component.m_237113_(title).m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));
        if (description != null && !description.isEmpty()) list.add(Component.m_237113_(description).m_130940_(ChatFormatting.GRAY));
        list.add(Component.m_237113_("Progress: ").m_130940_(ChatFormatting.DARK_GRAY)
                .m_7220_(Component.m_237113_(current + " / " + Math.max(goal, 0)).m_130940_(ChatFormatting.WHITE)));
        if (category != null && !category.isEmpty()) list.add(Component.m_237113_("Category: ").m_130940_(ChatFormatting.DARK_GRAY)
                .m_7220_(Component.m_237113_(category).m_130940_(ChatFormatting.GOLD)));
        if (claimed)      list.add(Component.m_237113_("Claimed").m_130940_(ChatFormatting.GREEN));
        else if (completed) list.add(Component.m_237113_("Click to claim").m_130940_(ChatFormatting.YELLOW));
        return list;
    }

    @Override
    public boolean m_7043_() { return false; }
}
