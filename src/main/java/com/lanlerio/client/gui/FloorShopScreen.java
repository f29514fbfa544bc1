/*
 * Client screen that shows the items of one unlocked floor's shop in a four-column grid, three
 * rows at a time, and sends buy requests to the server. m_7856_ clears the cache, requests shop
 * data and works out the unlocked floors from the player's points. m_88315_ then checks each frame
 * until some unlocked floor has items in ClientFloorShopCache before calling rebuildUI, and calls
 * it again when the slide-in ends. rebuildUI creates the buy, scroll, floor and back widgets for
 * the current floor and row offset. m_88315_ draws the matching slots with the same grid
 * arithmetic, so both must change together. The client-side purchase tally decides both disabled
 * buttons and darkened slots.
 */
package com.lanlerio.client.gui;

import com.lanlerio.client.stats.ClientStatCache;
import com.lanlerio.floorshop.ClientFloorShopCache;
import com.lanlerio.floorshop.FloorShopManager;
import com.lanlerio.floorshop.ShopItem;
import com.lanlerio.network.FloorShopBuyPacket;
import com.lanlerio.network.NetworkHandler;
import com.lanlerio.network.packets.RequestFloorShopPacket;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * FloorShopScreen with:
 *  - Lazy UI: builds only once data for unlocked floors arrives
 *  - Scrolling (mouse wheel) + scrollbar show when rows > 3 (12 items visible)
 *  - Purchase gating: disables BUY if item reached purchaseLimit (client-tracked)
 *  - Floating texts + sounds for feedback
 *
 * NOTE: The per-item purchase counters are tracked client-side using ClientFloorShopCache,
 * which is cleared every time the screen is initialised.
 */
public class FloorShopScreen extends Screen {
    /**
     * Index into unlockedFloors, not a floor number; the arrow buttons wrap it around the list.
     */
    private int currentFloorIndex = 0;
    private final List<Integer> unlockedFloors = new ArrayList<>();
    private int currentPage = 0;
    private static final int COLUMNS = 4;
    private static final int VISIBLE_ROWS = 3;
    private static final int SLOT_SIZE = 50;
    /**
     * Used as the slice length starting at currentRowOffset * COLUMNS, so scrolling moves by whole
     * rows rather than by pages.
     */
    private static final int ITEMS_PER_PAGE = COLUMNS * VISIBLE_ROWS; // 12

    /**
     * Rows scrolled past the top, kept in 0..totalRows-3; for example 14 items make 4 rows and
     * allow a maximum offset of 1.
     */
    private int currentRowOffset = 0; // scroll offset in rows
    /**
     * Jenny value seen on the previous frame; a change restarts the 20-frame gold flash of the
     * header.
     */
    private int lastJenny = 0;
    private int jennyFlashTimer = 0;
    private final Random random = new Random();

    // fading overlay (fade-in)
    private int fadeTicks = 0;
    /**
     * Frames of the dimming overlay after each rebuildUI; its alpha falls from 180 toward 0 by one
     * step per drawn frame.
     */
    private static final int FADE_MAX = 10;

    // open slide animation
    private int openAnimTicks = 0;
    /**
     * Length of the opening slide, counted per call of m_88315_ rather than per game tick.
     */
    private static final int OPEN_ANIM_MAX = 12;
    /**
     * Buy clicks are ignored until this becomes true, and the frame that sets it also rebuilds the
     * widgets once.
     */
    private boolean openAnimDone = false;

    // floating texts
    private static final int FLOAT_TTL = 20;
    /**
     * Copy-on-write because renderFloatingTexts removes expired entries while iterating; the
     * iterator walks a snapshot, so the loop is not disturbed.
     */
    private final List<FloatingText> floatingTexts = new CopyOnWriteArrayList<>();

    // waiting-for-data flag
    private boolean waitingForData = true;

    public FloorShopScreen() {
        super(Component.m_237119_());
    }

    @Override
    protected void m_7856_() {
        // Stays true until the first frame in which an unlocked floor has items; until then no
        // widgets exist.
        waitingForData = true;
        // Drops shop lists and purchase tallies so data from an earlier opening can neither be
        // shown nor gate the buttons.
        ClientFloorShopCache.clear();
        // The reply arrives later and fills ClientFloorShopCache; nothing waits here, the render
        // loop polls for it instead.
        NetworkHandler.sendToServer(new RequestFloorShopPacket());

        int playerPoints = ClientStatCache.getPoints();
        unlockedFloors.clear();
        // Unlocked floors are derived on the client from the cached points, before any shop data
        // is present.
        unlockedFloors.addAll(FloorShopManager.getUnlockedFloors(playerPoints));

        // With no unlocked floor the player gets a bold red chat message and the screen closes
        // before anything indexes the empty list.
        if (unlockedFloors.isEmpty()) {
            Minecraft.m_91087_().f_91074_.m_213846_(
                Component.m_237113_("You haven't unlocked any Floor Shops yet.")
                    .m_130938_(s -> s.m_178520_(0xFF0000).m_131136_(true))
            );
            m_7379_();
            return;
        }

        // Keeps the floor chosen in an earlier opening but clamps it if fewer floors are now
        // unlocked; index 2 with two floors becomes 1.
        currentFloorIndex = Math.min(currentFloorIndex, unlockedFloors.size() - 1);
        currentPage = 0;
        currentRowOffset = 0;
        openAnimTicks = 0;
        // Restarts the slide-in so buy clicks stay blocked until it finishes.
        openAnimDone = false;

        // widgets are built in render once the shop data has arrived
        m_169413_();
    }

    /**
     * Recreates every widget for the current floor and row offset, and restarts the fade overlay
     * each time; the scroll buttons and wheel handler call it again after changing the offset.
     */
    private void rebuildUI() {
        // Remove ALL existing widgets
        m_169413_();

        int selectedFloor = unlockedFloors.get(currentFloorIndex);
        List<ShopItem> all = ClientFloorShopCache.getShopForFloor(selectedFloor);

        final int gridStartX = (this.f_96543_ - (COLUMNS * SLOT_SIZE)) / 2;
        final int gridStartY = 40; // the consistent root start Y
        // Rounds up the item count over four columns: 9 items give 3 rows, 13 give 4.
        int totalRows = (int)Math.ceil(all.size() / (float)COLUMNS);
        int maxOffset = Math.max(0, totalRows - VISIBLE_ROWS);
        // Clamps an offset left over from a longer list, such as after switching to a floor with
        // fewer items.
        if (currentRowOffset > maxOffset) currentRowOffset = maxOffset;

        // ========== SCROLLBAR BUTTONS ==========
        if (totalRows > VISIBLE_ROWS) {
            // Placed 20 px right of the grid at its top; it lowers the offset and rebuilds, which
            // recreates this button as well.
            this.m_142416_(new CyberButton(gridStartX + (COLUMNS * SLOT_SIZE) + 20, gridStartY, 20, 20, Component.m_237113_("^"), btn -> {
                if (currentRowOffset > 0) {
                    currentRowOffset--;
                    rebuildUI();
                }
            }));
            // Bottom-aligned with the third row; maxOffset is captured from this build, so it
            // matches the list size at build time.
            this.m_142416_(new CyberButton(gridStartX + (COLUMNS * SLOT_SIZE) + 20, gridStartY + (VISIBLE_ROWS * SLOT_SIZE) - 20, 20, 20, Component.m_237113_("v"), btn -> {
                if (currentRowOffset < maxOffset) {
                    currentRowOffset++;
                    rebuildUI();
                }
            }));
        }

        // Add Buy buttons directly for current offset slice
        int startIndex = currentRowOffset * COLUMNS;
        // Visible slice: offset 1 with 14 items covers indices 4 to 13, since endIndex is capped
        // at 14.
        int endIndex = Math.min(startIndex + ITEMS_PER_PAGE, all.size());

        // --- Create buy buttons for each visible slot ---
        for (int i = startIndex; i < endIndex; i++) {
            ShopItem shopItem = all.get(i);
            ItemStack stack = shopItem.getStack();
            // Position within the visible 4×3 block, so item 9 at offset 1 (local 5) sits in
            // column 1, row 1.
            final int localIndex = i - startIndex;
            final int col = localIndex % COLUMNS;
            final int row = localIndex / COLUMNS;
            final int x = gridStartX + col * SLOT_SIZE;
            final int y = gridStartY + row * SLOT_SIZE;

            // determine enabled state and label (using client-tracked counts)
            boolean atLimit = ClientFloorShopCache.hasReachedLimit(shopItem);
            String label = atLimit ? "Bought" : "Buy";
            boolean active = !atLimit;

            // A 40×14 button centred horizontally in the slot, its top 16 px above the slot's
            // bottom edge.
            CyberButton buyButton = new CyberButton(
                x + (SLOT_SIZE / 2) - 20,
                y + SLOT_SIZE - 16,
                40, 14,
                Component.m_237113_(label),
                btn -> {
                    // Blocks purchases while the grid is still sliding in.
                    if (!openAnimDone) return;

                    // double-check at click-time
                    boolean clickCanAfford = ClientStatCache.getJenny() >= shopItem.getJenny();
                    boolean clickAtLimit = ClientFloorShopCache.hasReachedLimit(shopItem);

                    // The limit is checked before the price, so a maxed-out item reports its limit
                    // even when the player also cannot afford it.
                    if (clickAtLimit) {
                        if (shopItem.isOneTimePurchase()) {
                            // Feedback text is centred on the slot, 8 px above its top edge.
                            addFloatingText("Already Purchased!", x + (SLOT_SIZE / 2), y - 8, 0xFFFF4C4C);
                        } else {
                            addFloatingText("Limit Reached!", x + (SLOT_SIZE / 2), y - 8, 0xFFFF4C4C);
                        }
                        playDenied();
                        return;
                    }

                    if (!clickCanAfford) {
                        addFloatingText("Not Enough Jenny!", x + (SLOT_SIZE / 2), y - 8, 0xFFFF4C4C);
                        playDenied();
                        return;
                    }

                    // send purchase to server
                    NetworkHandler.sendToServer(new FloorShopBuyPacket(selectedFloor, stack.m_41777_()));

                    // update client-side tally (temporary cache)
                    ClientFloorShopCache.incrementPurchaseCount(shopItem.getUniqueId());

                    // if now reached limit, update button state immediately
                    if (ClientFloorShopCache.hasReachedLimit(shopItem)) {
                        // Only this button is updated here; the slot's dark overlay picks up the
                        // new tally on the next frame through hasReachedLimit.
                        btn.m_93666_(Component.m_237113_("Bought"));
                        btn.f_93623_ = false;
                    }

                    // Plays straight after sending, without waiting for any server reply.
                    playSuccess();
                }
            );
            // The initial state comes from the tally at build time; a later rebuild reads it
            // again.
            buyButton.f_93623_ = active;
            this.m_142416_(buyButton);
        }

        // Back button
        this.m_142416_(new CyberButton(
            this.f_96543_ / 2 - 40,
            this.f_96544_ - 30,
            80, 20,
            Component.m_237113_("Back"),
            btn -> Minecraft.m_91087_().m_91152_(new LanleRioScreen())
        ));

        // Floor arrows
        if (unlockedFloors.size() > 1) {
            // The floor arrows exist only when there is more than one floor to cycle through.
            this.m_142416_(new CyberButton(
                this.f_96543_ / 2 - 120,
                this.f_96544_ - 30,
                20, 20,
                Component.m_237113_("<"),
                btn -> {
                    // Adding the size before the modulo keeps the index non-negative, so 0 with
                    // three floors wraps to 2.
                    currentFloorIndex = (currentFloorIndex - 1 + unlockedFloors.size()) % unlockedFloors.size();
                    currentPage = 0;
                    currentRowOffset = 0;
                    rebuildUI();
                }
            ));
            this.m_142416_(new CyberButton(
                this.f_96543_ / 2 + 100,
                this.f_96544_ - 30,
                20, 20,
                Component.m_237113_(">"),
                btn -> {
                    // Wraps forward, so the last floor goes back to index 0.
                    currentFloorIndex = (currentFloorIndex + 1) % unlockedFloors.size();
                    currentPage = 0;
                    currentRowOffset = 0;
                    rebuildUI();
                }
            ));
        }

        // Every rebuild briefly dims the screen, including one triggered by a single scroll step.
        fadeTicks = FADE_MAX;
    }

    /**
     * Draws one frame in layers: background, lazy widget build, header, slots, scrollbar, tooltip,
     * overlays, floating texts, and finally the widgets via super so they sit on top.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        // background
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF000000);
        // Three random faint red streaks per frame, placed differently on every call.
        for (int i = 0; i < 3; i++) {
            int rx = random.nextInt(this.f_96543_);
            int ry = random.nextInt(this.f_96544_);
            g.m_280509_(rx, ry, rx + 30, ry + 2, 0x22FF0000);
        }

        // WAITING_FOR_DATA check
        if (waitingForData) {
            // Data counts as arrived when any unlocked floor has items, not necessarily the
            // selected one, whose grid may then still be empty.
            boolean hasAny = unlockedFloors.stream().anyMatch(fl -> !ClientFloorShopCache.getShopForFloor(fl).isEmpty());
            if (hasAny) {
                waitingForData = false;
                rebuildUI();
            }
        }

        // Active shop data
        int selectedFloor = unlockedFloors.get(currentFloorIndex);
        // Read again every frame so the slots follow whatever the cache currently holds.
        List<ShopItem> all = ClientFloorShopCache.getShopForFloor(selectedFloor);

        // Jenny header flash
        int jenny = ClientStatCache.getJenny();
        if (jenny != lastJenny) {
            jennyFlashTimer = 20;
            lastJenny = jenny;
        }
        // The post-decrement gives 20 frames of gold after a change; afterwards only whether the
        // counter is above zero matters.
        int headerColor = (jennyFlashTimer-- > 0) ? 0xFFD700 : 0xFFFFFF;
        g.m_280137_(Minecraft.m_91087_().f_91062_, "Floor " + selectedFloor + " Shop - Jenny: " + jenny, this.f_96543_ / 2, 15, headerColor);

        // grid layout variables
        final int gridStartX = (this.f_96543_ - (COLUMNS * SLOT_SIZE)) / 2;
        // Must equal the start Y of 40 in rebuildUI so the slots line up with the buttons once the
        // slide ends.
        final int baseGridStartY = 40;

        // slide-in offset
        int slideYOffset = 0;
        if (!openAnimDone) {
            openAnimTicks = Math.min(openAnimTicks + 1, OPEN_ANIM_MAX);
            float t = openAnimTicks / (float) OPEN_ANIM_MAX;
            // Cubic ease-out: at tick 6 of 12, t is 0.5 and eased is 0.875, leaving the grid 5 px
            // (40 × 0.125) below its resting place.
            float eased = 1f - (float)Math.pow(1f - t, 3.0);
            slideYOffset = (int)((1f - eased) * 40f);
            if (openAnimTicks >= OPEN_ANIM_MAX) {
                openAnimDone = true;
                // Frame on which the slide completes; clicks are unblocked and the widgets
                // rebuilt.
                rebuildUI();   // rebuild the widgets once the animation has finished
            }
        }
        // Only the drawn slots slide; the buttons are always built at the resting row.
        final int gridStartY = baseGridStartY + slideYOffset;

        int startIndex = currentRowOffset * COLUMNS;
        int endIndex = Math.min(startIndex + ITEMS_PER_PAGE, all.size());

        // hovered tooltip info
        ItemStack hoveredStack = ItemStack.f_41583_;
        ShopItem hoveredItem = null;
        boolean anyHovered = false;

        // Same row arithmetic as rebuildUI, reused here to size the scrollbar.
        int totalRows = (int)Math.ceil(all.size() / (float)COLUMNS);
        int maxOffset = Math.max(0, totalRows - VISIBLE_ROWS);
        Player player = Minecraft.m_91087_().f_91074_;

        // render visible slots
        for (int i = startIndex; i < endIndex; i++) {
            ShopItem shopItem = all.get(i);
            ItemStack stack = shopItem.getStack();
            int price = shopItem.getJenny();
            int rarity = shopItem.getRarity();

            final int localIndex = i - startIndex;
            final int col = localIndex % COLUMNS;
            final int row = localIndex / COLUMNS;
            final int x = gridStartX + col * SLOT_SIZE;
            final int y = gridStartY + row * SLOT_SIZE;

            int nameColor;
            int borderColor;
            // Rarities 1 to 3 use fixed colours, 4 cycles its border hue, and any other value gets
            // white text and a grey border.
            switch (rarity) {
                case 1 -> { nameColor = 0x55FF55; borderColor = 0x55FF55; }
                case 2 -> { nameColor = 0x5555FF; borderColor = 0x5555FF; }
                case 3 -> { nameColor = 0xAA00FF; borderColor = 0xAA00FF; }
                case 4 -> {
                    nameColor = 0xFFD700;
                    // Hue runs from 0 up to just below 1 and repeats every 3000 ms.
                    float hue = (System.currentTimeMillis() % 3000L) / 3000.0f;
                    borderColor = Color.HSBtoRGB(hue, 1.0f, 1.0f);
                }
                default -> { nameColor = 0xFFFFFF; borderColor = 0x555555; }
            }

            g.m_280509_(x, y, x + SLOT_SIZE, y + SLOT_SIZE, 0xFF000000);
            float pulse = (System.currentTimeMillis() % 1000L) / 1000.0f;
            // Absolute sine over a one-second cycle swings the alpha between 0x28 and 0x6E twice a
            // second; at 250 ms it peaks at 40 + 70 = 110.
            int pulseAlpha = (int)(0x28 + 0x46 * Math.abs((float)Math.sin(pulse * Math.PI * 2)));
            int pulseColor = (pulseAlpha << 24) | borderColor;
            g.m_280509_(x + 2, y + 2, x + SLOT_SIZE - 2, y + SLOT_SIZE - 2, pulseColor);

            // Half-open bounds, so a mouse on a shared edge belongs to only one slot.
            boolean hovered = (mouseX >= x && mouseX < x + SLOT_SIZE && mouseY >= y && mouseY < y + SLOT_SIZE);
            if (hovered) {
                anyHovered = true;
                hoveredStack = stack;
                hoveredItem = shopItem;
                int hoverColor = 0xFFFFFFFF;
                g.m_280509_(x, y, x + SLOT_SIZE, y + 2, hoverColor);
                g.m_280509_(x, y + SLOT_SIZE - 2, x + SLOT_SIZE, y + SLOT_SIZE, hoverColor);
                g.m_280509_(x, y, x + 2, y + SLOT_SIZE, hoverColor);
                g.m_280509_(x + SLOT_SIZE - 2, y, x + SLOT_SIZE, y + SLOT_SIZE, hoverColor);
            }

            // Raises the icon and its count overlay by 2 px while hovered.
            int hoverYOffset = hovered ? -2 : 0;
            g.m_280480_(stack, x + (SLOT_SIZE / 2) - 8, y + 6 + hoverYOffset);
            g.m_280370_(Minecraft.m_91087_().f_91062_, stack, x + (SLOT_SIZE / 2) - 8, y + 6 + hoverYOffset);

            String fullName = stack.m_41786_().getString();
            String displayName = fitTextToSlot(fullName, SLOT_SIZE - 8);
            // The name is drawn at 0.85 scale inside a pushed pose, so coordinates are divided by
            // 0.85 to land at the unscaled spot; a centre x of 125 becomes 147.
            g.m_280168_().m_85836_();
            g.m_280168_().m_85841_(0.85f, 0.85f, 0.85f);
            int scaledX = (int)((x + SLOT_SIZE / 2) / 0.85f);
            int scaledY = (int)((y + SLOT_SIZE - 24) / 0.85f);
            g.m_280653_(Minecraft.m_91087_().f_91062_, Component.m_237113_(displayName).m_130938_(s -> s.m_178520_(nameColor).m_131136_(true)), scaledX, scaledY, nameColor);
            g.m_280168_().m_85849_();

            // One-time items get a 12 px red square in the slot's top-right corner.
            if (shopItem.isOneTimePurchase()) {
                g.m_280509_(x + SLOT_SIZE - 14, y + 2, x + SLOT_SIZE - 2, y + 14, 0xFFFF0000);
            }

            // disable visuals: if can't afford or reached limit (client tally)
            boolean canAfford = ClientStatCache.getJenny() >= price;
            boolean atLimit = ClientFloorShopCache.hasReachedLimit(shopItem);
            // The reached-limit shade takes precedence; the red tint only marks items still
            // purchasable but too expensive.
            if (atLimit) {
                g.m_280509_(x, y, x + SLOT_SIZE, y + SLOT_SIZE, 0x66000000);
            } else if (!canAfford) {
                g.m_280509_(x, y, x + SLOT_SIZE, y + SLOT_SIZE, 0x33FF0000);
            }
        } // end item loop

        // scrollbar drawing (if any)
        if (totalRows > VISIBLE_ROWS) {
            int barX = gridStartX + (COLUMNS * SLOT_SIZE) + 10;
            int barY = gridStartY;
            int barHeight = VISIBLE_ROWS * SLOT_SIZE;

            g.m_280509_(barX, barY, barX + 6, barY + barHeight, 0xFF555555);

            // Thumb height is proportional to visible over total rows, with a 20 px minimum; 5
            // rows give 3/5 × 150 = 90 px.
            float thumbHeight = Math.max(20f, VISIBLE_ROWS / (float) totalRows * barHeight);
            // With a 90 px thumb, offset 1 of a maximum 2 places it 30 px down the 150 px bar.
            float thumbPos = maxOffset == 0
                    ? 0
                    : (currentRowOffset / (float) maxOffset) * (barHeight - thumbHeight);

            g.m_280509_(barX, (int)(barY + thumbPos), barX + 6, (int)(barY + thumbPos + thumbHeight), 0xFFFFFFFF);
        }

        // Drawn after all slots so the tooltip covers neighbouring slots.
        if (anyHovered && hoveredItem != null && !hoveredStack.m_41619_()) {
            drawHoverTooltip(g, mouseX, mouseY, hoveredItem, player);
        }

        // open overlay (fade in)
        if (!openAnimDone) {
            float t = openAnimTicks / (float) OPEN_ANIM_MAX;
            // Opening overlay alpha falls linearly from 180 at tick 0 to 0 at tick 12.
            int alpha = (int)(180 * (1f - t));
            int overlay = (alpha << 24);
            g.m_280509_(0, 0, this.f_96543_, this.f_96544_, overlay);
        }

        // fade overlay after a UI rebuild
        if (fadeTicks > 0) {
            // Can stack on top of the opening overlay, since the first rebuild happens during the
            // slide.
            int alpha = (int)(180 * (fadeTicks / (float)FADE_MAX));
            int overlay = (alpha << 24);
            g.m_280509_(0, 0, this.f_96543_, this.f_96544_, overlay);
            fadeTicks--;
        }

        // floating texts and widgets
        renderFloatingTexts(g);
        // Widgets are drawn last, so neither overlay dims the buttons.
        super.m_88315_(g, mouseX, mouseY, partialTicks);
    }

    /**
     * Moves exactly one row per wheel event regardless of the delta's size, with negative delta
     * scrolling down; returns true only when the offset changed and the widgets were rebuilt.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int selectedFloor = unlockedFloors.get(currentFloorIndex);
        List<ShopItem> all = ClientFloorShopCache.getShopForFloor(selectedFloor);
        int totalRows = (int)Math.ceil(all.size() / (float)COLUMNS);
        int maxOffset = Math.max(0, totalRows - VISIBLE_ROWS);

        int oldOffset = currentRowOffset;

        if (delta < 0 && currentRowOffset < maxOffset) {
            currentRowOffset++;
        } else if (delta > 0 && currentRowOffset > 0) {
            currentRowOffset--;
        }

        // If something actually changed → rebuild immediately
        if (currentRowOffset != oldOffset) {
            rebuildUI();
            return true;
        }

        return false;
    }

    /**
     * Trims one character at a time until the text plus "..." fits maxWidth pixels, always keeping
     * at least one character; null or empty input gives an empty string.
     */
    private String fitTextToSlot(String text, int maxWidth) {
        if (text == null || text.isEmpty()) return "";
        int textWidth = Minecraft.m_91087_().f_91062_.m_92895_(text);
        if (textWidth <= maxWidth) return text;
        while (Minecraft.m_91087_().f_91062_.m_92895_(text + "...") > maxWidth && text.length() > 1) {
            text = text.substring(0, text.length() - 1);
        }
        return text + "...";
    }

    /**
     * Builds the tooltip lines (name, cost, purchase status, floor note) from the item and the
     * client tally, then draws them at the mouse.
     */
    private void drawHoverTooltip(GuiGraphics g, int mouseX, int mouseY, ShopItem shopItem, Player player) {
        ItemStack stack = shopItem.getStack();
        int price = shopItem.getJenny();

        List<Component> tooltip = new ArrayList<>();
        tooltip.add(Component.m_237113_(stack.m_41786_().getString()).m_130938_(s -> s.m_178520_(0x00FFFF).m_131136_(true)));
        tooltip.add(Component.m_237113_("Cost: " + price + " Jenny").m_130938_(s -> s.m_178520_(0xFFD700).m_131136_(true)));

        int currentCount = ClientFloorShopCache.getPurchaseCount(shopItem);
        if (shopItem.isOneTimePurchase()) {
            // One-time items count as bought after a single tallied purchase, whatever their
            // purchase limit.
            boolean purchased = currentCount >= 1;
            int statusColor = purchased ? 0xFF0000 : 0x55FF55;
            String statusText = purchased ? "Already Purchased" : "Available";
            tooltip.add(Component.m_237113_("Status: One-Time Purchase").m_130938_(s -> s.m_178520_(statusColor).m_131136_(true)));
            tooltip.add(Component.m_237113_("(" + statusText + ")").m_130938_(s -> s.m_178520_(statusColor)));
        } else {
            int limit = shopItem.getPurchaseLimit();
            // A limit of zero or below is shown as unlimited; otherwise remaining is never shown
            // below zero.
            if (limit > 0) {
                int remaining = Math.max(0, limit - currentCount);
                int statusColor = remaining > 0 ? 0x55FF55 : 0xFF0000;
                tooltip.add(Component.m_237113_("Status: Limited Purchase").m_130938_(s -> s.m_178520_(statusColor).m_131136_(true)));
                tooltip.add(Component.m_237113_("Remaining: " + remaining + " / " + limit).m_130938_(s -> s.m_178520_(statusColor)));
            } else {
                tooltip.add(Component.m_237113_("Status: Unlimited").m_130938_(s -> s.m_178520_(0x55FF55)));
            }
        }

        tooltip.add(Component.m_237113_("Floor Exclusive Item").m_130938_(s -> s.m_178520_(0xAAAAAA).m_131155_(true)));

        // Converts each line to a formatted sequence, the form the tooltip draw call accepts.
        List<FormattedCharSequence> formattedTooltip = tooltip.stream().map(Component::m_7532_).toList();
        g.m_280245_(Minecraft.m_91087_().f_91062_, formattedTooltip, mouseX, mouseY);
    }

    // Floating text structures
    private static class FloatingText {
        final String message;
        final int baseX;
        final int baseY;
        final int colorARGB;
        /**
         * Advanced once per drawn frame by renderFloatingTexts; the text expires at FLOAT_TTL.
         */
        int ageTicks = 0;
        FloatingText(String message, int baseX, int baseY, int colorARGB) {
            this.message = message; this.baseX = baseX; this.baseY = baseY; this.colorARGB = colorARGB;
        }
    }

    /**
     * centerX is the horizontal centre of the text; renderFloatingTexts subtracts half its width.
     */
    private void addFloatingText(String msg, int centerX, int aboveY, int colorARGB) {
        floatingTexts.add(new FloatingText(msg, centerX, aboveY, colorARGB));
    }

    /**
     * Each text rises 20 px and fades out over FLOAT_TTL frames, then is removed; at age 10 it is
     * 10 px up with alpha 127.
     */
    private void renderFloatingTexts(GuiGraphics g) {
        Font font = Minecraft.m_91087_().f_91062_;
        for (FloatingText ft : floatingTexts) {
            float t = ft.ageTicks / (float) FLOAT_TTL;
            int y = (int)(ft.baseY - (t * 20f));
            int alpha = (int)(255 * (1f - t));
            // Keeps the RGB of the stored colour and replaces its alpha byte with the fading
            // value.
            int color = (alpha << 24) | (ft.colorARGB & 0xFFFFFF);
            int textW = font.m_92895_(ft.message);
            g.m_280488_(font, ft.message, ft.baseX - textW / 2, y, color);
            ft.ageTicks++;
            // Removal inside the loop is fine because the copy-on-write iterator does not see it.
            if (ft.ageTicks >= FLOAT_TTL) floatingTexts.remove(ft);
        }
    }

    /**
     * Denied feedback at pitch 1.5; the sound is skipped when there is no local player.
     */
    private void playDenied() {
        Player p = Minecraft.m_91087_().f_91074_;
        if (p != null) p.m_5496_(SoundEvents.f_12210_.get(), 1.0f, 1.5f);
    }

    private void playSuccess() {
        Player p = Minecraft.m_91087_().f_91074_;
        if (p != null) p.m_5496_(SoundEvents.f_11871_, 0.7f, 1.2f);
    }

    /**
     * Plays a low-pitched sound when a player exists, then rebuilds all widgets.
     */
    private void playErrorSound() {
        Player p = Minecraft.m_91087_().f_91074_;
        if (p != null) p.m_5496_(SoundEvents.f_12507_, 1.0f, 0.8f);
        rebuildUI();
    }
}
