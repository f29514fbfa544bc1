/*
 * Crate-opening screen that shows one crate per page, sorted by required points, with a chest
 * icon, a loot tooltip and an OPEN button. Pressing OPEN checks the cached points and Jenny, sends
 * an open request to the server and starts a client-side animation that moves from IDLE to
 * OPENING, ROLLING, REVEAL and back to IDLE. Each step is advanced once per render call, not per
 * game tick. The reel is filled with locally rolled items for show, while onServerReward supplies
 * the real prize; the reel reveals it only after slowing to its floor speed, with a timed fallback
 * if no prize arrives. The chest bounds computed while drawing are reused to place popups and the
 * OPEN button and to hit-test clicks.
 */
package com.lanlerio.client.gui;

import com.lanlerio.client.stats.ClientStatCache;
import com.lanlerio.crates.CrateData;
import com.lanlerio.crates.CrateLootEntry;
import com.lanlerio.crates.CrateManager;
import com.lanlerio.network.CrateOpenPacket;
import com.lanlerio.network.NetworkHandler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

public class CrateScreen extends Screen {

    /**
     * Client instance, used here for the font and for the local player that plays sounds.
     */
    private final Minecraft mc = Minecraft.m_91087_();
    private List<CrateData> crates = new ArrayList<>();
    /**
     * Index into crates. It stays within 0..crates.size()-1 because the click handler moves it
     * only when a neighbouring page exists.
     */
    private int currentPage = 0;

    // Tick-slot tracking for subtle tick sound while reel scrolls
    private int lastTickSlot = Integer.MIN_VALUE;

    private static final int CRATE_SIZE = 80;
    /**
     * Number of render calls the OPENING state lasts before the reel starts rolling.
     */
    private static final int SPIN_START_DURATION = 40;
    /**
     * The reveal ends when the counter, read before its increment, exceeds this value, so a shown
     * prize stays for 62 render calls.
     */
    private static final int REVEAL_DURATION = 60;
    /**
     * Scale applied to the 16px item icon, which gives a 64px chest (16 × 4).
     */
    private static final float CHEST_SCALE = 4.0f;

    /**
     * Chest bounds. renderChest writes them each frame, and the tooltip, popups, OPEN button and
     * click handler read them. They stay 0 until the first frame draws the chest.
     */
    private int chestX, chestY, chestW, chestH;

    private enum State { IDLE, OPENING, ROLLING, REVEAL }

    private State state = State.IDLE;
    private int animationTicks = 0;
    private List<ItemStack> reelItems = new ArrayList<>();
    private ItemStack finalReward = ItemStack.f_41583_;
    /**
     * Pixels added to reelOffset on each rolling frame; every open resets it to 4.0.
     */
    private float spinSpeed = 4.0f;
    /**
     * Set once the spin-up and hold phases are over; from then on the speed decays every frame.
     */
    private boolean slowingDown = false;
    /**
     * Pixels the reel has scrolled: each frame adds the speed of that frame.
     */
    private float reelOffset = 0f;
    /**
     * Frames spent at the floor speed with no prize to reveal; the fallback fires after 120.
     */
    private int crawlTicks = 0;
    /**
     * True from the moment the open request is sent until onServerReward runs. While it is true,
     * the reel keeps crawling instead of revealing.
     */
    private boolean waitingForReward = false;
    /**
     * The server's prize is kept apart from finalReward so the reveal can wait until the reel has
     * slowed.
     */
    private ItemStack serverReward = ItemStack.f_41583_;

    /**
     * Used only to place the background streaks.
     */
    private final Random random = new Random();

    /**
     * Lifetime of a popup in render calls. Alpha fades linearly and the text rises half a pixel
     * per call, so it ends 19px above where it started.
     */
    private static final int FLOAT_TTL = 40;
    private static class FloatingText {
        final String message;
        final int x;
        final int y;
        final int color;
        int age = 0;
        FloatingText(String message, int x, int y, int color) {
            this.message = message;
            this.x = x;
            this.y = y;
            this.color = color;
        }
    }
    /**
     * addFloatingText appends to this list and renderFloatingTexts removes expired entries inside
     * its own loop, which copy-on-write iteration over a snapshot allows.
     */
    private final List<FloatingText> floatingTexts = new CopyOnWriteArrayList<>();

    /**
     * Built once and reused as the chest icon on every frame.
     */
    private static final ItemStack ENDER_CHEST_STACK = new ItemStack(Blocks.f_50265_);

    public CrateScreen() {
        super(Component.m_237113_("Crates"));
    }

    @Override
    protected void m_7856_() {
        crates = CrateManager.getAllCrates();
        // Sorted in place by required points, so page 0 needs the fewest points. The sort is
        // stable, so crates with equal requirements keep their incoming order.
        crates.sort(Comparator.comparingInt(CrateData::getRequiredPoints));
        currentPage = 0;

        // Any spin in progress is dropped, along with the pending wait for the server.
        state = State.IDLE;
        animationTicks = 0;
        reelItems.clear();
        finalReward = ItemStack.f_41583_;
        waitingForReward = false;
        serverReward = ItemStack.f_41583_;
    }

    public void setFinalReward(ItemStack reward) {
        this.finalReward = reward;
    }

    /**
     * Clears the wait flag. The reel reveals this stack once it has slowed to its floor speed; an
     * empty stack (the server gave nothing) ends the spin without a reveal.
     */
    public void onServerReward(ItemStack rewardFromServer) {
        this.serverReward = rewardFromServer.m_41777_();
        this.waitingForReward = false;
        if (serverReward.m_41619_()) state = State.IDLE;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // Opaque near-black backdrop over the whole screen, drawn first so everything else sits on
        // top.
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF0A0A0A);

        // Three translucent orange streaks at fresh random spots each frame give a flicker. They
        // are not stored.
        for (int i = 0; i < 3; i++) {
            int rx = random.nextInt(this.f_96543_);
            int ry = random.nextInt(this.f_96544_);
            graphics.m_280509_(rx, ry, rx + 30, ry + 2, 0x22FFAA00);
        }

        // With no crates the rest is skipped, so the chest bounds are never set and currentPage is
        // never used as an index.
        if (crates.isEmpty()) {
            graphics.m_280137_(mc.f_91062_, "No Crates Available", this.f_96543_ / 2, this.f_96544_ / 2, 0xFF5555);
            return;
        }

        CrateData currentCrate = crates.get(currentPage);
        graphics.m_280137_(mc.f_91062_, "Crate Menu", this.f_96543_ / 2, 20, 0xFFFFFF);

        drawArrowButtons(graphics);
        renderChest(graphics);
        maybeRenderChestTooltip(graphics, currentCrate, mouseX, mouseY);

        // 40px below the chest: with chestY = height/2 - 90 and chestH = 64 this is height/2 + 14.
        // The click handler repeats the same sum.
        int buttonY = chestY + chestH + 40;
        drawOpenButton(graphics, this.f_96543_ / 2 - 40, buttonY, currentCrate, mouseX, mouseY);

        // The chest and OPEN button are drawn in every state; only the animation layer depends on
        // the state. Each state method advances its own counter, so animation speed follows the
        // frame rate.
        switch (state) {
            case OPENING -> renderOpeningAnimation(graphics);
            case ROLLING -> renderReel(graphics, partialTicks);
            case REVEAL  -> renderFinalReward(graphics);
            default -> { }
        }

        // Popups and the superclass widgets are drawn last, on top of the animation.
        renderFloatingTexts(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
    }

    private void renderChest(GuiGraphics graphics) {
        // A 64px square at 4x scale, centred horizontally and placed 90px above the vertical
        // centre.
        int sizePx = 16 * (int) CHEST_SCALE;
        chestW = sizePx;
        chestH = sizePx;
        chestX = this.f_96543_ / 2 - sizePx / 2;
        chestY = this.f_96544_ / 2 - 90;

        // Push, translate (z 100 lifts the chest above earlier fills), scale, draw at the origin,
        // then pop, so the scale does not carry into later drawing.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(chestX, chestY, 100);
        graphics.m_280168_().m_85841_(CHEST_SCALE, CHEST_SCALE, CHEST_SCALE);
        graphics.m_280480_(ENDER_CHEST_STACK, 0, 0);
        graphics.m_280168_().m_85849_();
    }

    private void maybeRenderChestTooltip(GuiGraphics g, CrateData crate, int mouseX, int mouseY) {
        // Shown only while the mouse is over the chest; the edges count as inside.
        if (!isMouseWithin(mouseX, mouseY, chestX, chestY, chestW, chestH)) return;

        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237113_("Loot Table").m_130938_(s -> s.m_131136_(true).m_178520_(0xFFD700)));

        int total = crate.getLoot().stream().mapToInt(CrateLootEntry::getWeight).sum();
        // A total of 0 or less becomes 1, which avoids dividing by zero below.
        if (total <= 0) total = 1;

        for (CrateLootEntry e : crate.getLoot()) {
            // Rounded share of the total weight; for example, weights 60, 30 and 10 give 60%, 30%
            // and 10%.
            int pct = Math.round((e.getWeight() * 100f) / total);
            String name = e.toStack().m_41786_().getString();
            int weight = e.getWeight();

            // Rarity comes from the raw weight, not its share: 50 and up is Common, 25–49
            // Uncommon, 10–24 Rare, 5–9 Epic and below 5 Legendary, whatever the other entries
            // weigh.
            String rarity;
            if (weight >= 50) rarity = "Common";
            else if (weight >= 25) rarity = "Uncommon";
            else if (weight >= 10) rarity = "Rare";
            else if (weight >= 5) rarity = "Epic";
            else rarity = "Legendary";

            Component line = Component.m_237113_("- " + name + " (" + pct + "%) [" + rarity + "]")
                    .m_130938_(s -> switch (rarity) {
                        case "Uncommon" -> s.m_178520_(0x55FF55);
                        case "Rare"     -> s.m_178520_(0x5555FF);
                        case "Epic"     -> s.m_178520_(0xAA00FF);
                        case "Legendary"-> s.m_178520_(0xFFD700);
                        default         -> s.m_178520_(0xFFFFFF);
                    });
            lines.add(line);
        }

        g.m_280245_(
                mc.f_91062_,
                lines.stream().map(Component::m_7532_).toList(),
                mouseX,
                mouseY
        );
    }

    /**
     * Draws the fixed 80x20 OPEN button in brighter green on hover, plus a hover tooltip with the
     * crate's Jenny cost and the points it requires.
     */
    private void drawOpenButton(GuiGraphics graphics, int x, int y, CrateData crate, int mouseX, int mouseY) {
        int buttonWidth = 80;
        int buttonHeight = 20;
        boolean hovered = isMouseWithin(mouseX, mouseY, x, y, buttonWidth, buttonHeight);
        int bgColor = hovered ? 0xFF00AA00 : 0xFF005500;

        graphics.m_280509_(x, y, x + buttonWidth, y + buttonHeight, bgColor);
        graphics.m_280137_(mc.f_91062_, "OPEN", x + buttonWidth / 2, y + 6, 0xFFFFFF);

        if (hovered) {
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(Component.m_237113_("Cost: " + crate.getCostJenny() + " Jenny").m_130938_(s -> s.m_178520_(0xFFD700)));
            tooltip.add(Component.m_237113_("Points Required: " + crate.getRequiredPoints()).m_130938_(s -> s.m_178520_(0x55FF55)));
            graphics.m_280245_(
                    mc.f_91062_,
                    tooltip.stream().map(Component::m_7532_).toList(),
                    mouseX,
                    mouseY
            );
        }
    }

    /**
     * Arrows are plain text drawn only where a neighbouring page exists. Clicks on them are
     * matched by x range in the click handler.
     */
    private void drawArrowButtons(GuiGraphics graphics) {
        int arrowY = this.f_96544_ / 2;
        if (currentPage > 0) {
            graphics.m_280137_(mc.f_91062_, "<", this.f_96543_ / 2 - 100, arrowY, 0xFFFFFF);
        }
        if (currentPage < crates.size() - 1) {
            graphics.m_280137_(mc.f_91062_, ">", this.f_96543_ / 2 + 100, arrowY, 0xFFFFFF);
        }
    }

    private void startOpening() {
        // Ignored unless idle, so repeated clicks during a spin do nothing.
        if (state != State.IDLE) return;
        if (crates.isEmpty()) return;
        Player player = mc.f_91074_;
        if (player == null) return;

        CrateData crate = crates.get(currentPage);

        // Both checks use the client's cached stats and only gate whether the request is sent.
        // Points are checked before Jenny, and only the first failure shows a popup.
        boolean hasPoints = ClientStatCache.getPoints() >= crate.getRequiredPoints();
        boolean hasJenny  = ClientStatCache.getJenny()   >= crate.getCostJenny();

        if (!hasPoints) {
            // Placed 30px below the chest, which is 10px above the OPEN button.
            int popupY = chestY + chestH + 30;
            addFloatingText("Not enough Points!", this.f_96543_ / 2, popupY, 0xFFFF4C4C);
            playDenied();
            return;
        }
        if (!hasJenny) {
            int popupY = chestY + chestH + 30;
            addFloatingText("Not enough Jenny!", this.f_96543_ / 2, popupY, 0xFFFF4C4C);
            playDenied();
            return;
        }

        // Send open request
        NetworkHandler.sendToServer(new CrateOpenPacket(crate.getCrateId()));

        // Start local visuals
        state = State.OPENING;
        // Before the reel starts, the speed goes back to 4.0, the offset and crawl counter go to
        // 0, and both prize stacks are emptied so an earlier result cannot be revealed.
        animationTicks = 0;
        spinSpeed = 4.0f;
        slowingDown = false;
        reelOffset = 0f;
        crawlTicks = 0;
        waitingForReward = true;      // <-- we wait for result
        serverReward = ItemStack.f_41583_;
        finalReward = ItemStack.f_41583_;

        // chest open sound
        player.m_5496_(SoundEvents.f_11749_, 1f, 1f);

        // Prefill reel so it always scrolls
        reelItems.clear();
        // 30 locally rolled entries make a 1500px strip (30 × 50). Even the fallback path scrolls
        // only about 490px, so the reel never runs out of slots.
        for (int i = 0; i < 30; i++) {
            reelItems.add(CrateManager.roll(crate.getCrateId()));
        }
    }

    /**
     * Only counts calls and draws nothing of its own. On the 40th call it hands over to ROLLING
     * with the counter reset.
     */
    private void renderOpeningAnimation(GuiGraphics graphics) {
        animationTicks++;
        if (animationTicks >= SPIN_START_DURATION) {
            state = State.ROLLING;
            animationTicks = 0;
        }
    }

    private void renderReel(GuiGraphics graphics, float partialTicks) {
        // Spin up / down (we slow early and don't stop until reward arrives)
        if (animationTicks < 20) {
            // Speed per call: calls 0–19 add 0.2 (4.0 up to 8.0) and calls 20–40 hold 8.0. From
            // call 41 the speed shrinks by 4% per call until it clamps at 0.12, which takes 103
            // calls (8 × 0.96^103 ≈ 0.119).
            spinSpeed += 0.2f; // speed up
        } else if (!slowingDown && animationTicks > 40) {
            slowingDown = true; // start slowing
        }

        if (slowingDown) {
            spinSpeed = Math.max(0.12f, spinSpeed * 0.96f); // glide toward ~0 but never freeze here
        }

        animationTicks++;

        // The strip sits 70px below the vertical centre and starts 220px left of it. Slots are
        // 40x40 on a 50px pitch, which leaves 10px gaps.
        int stripY = this.f_96544_ / 2 + 70;
        int startX = this.f_96543_ / 2 - 220;
        int slotSize = 50;
        int slotW = 40, slotH = 40;

        // background panel
        int stripW = reelItems.size() * slotSize;
        // Backdrop covers the whole strip plus a 12px margin and stays still while the slots
        // scroll.
        graphics.m_280509_(startX - 12, stripY - 12, startX + stripW + 12, stripY + slotH + 12, 0xAA550000);

        // center marker
        int pointerX = this.f_96543_ / 2;
        // A 2px-wide gold marker at screen centre, 6px taller than the slots at each end.
        graphics.m_280509_(pointerX - 1, stripY - 6, pointerX + 1, stripY + slotH + 6, 0xFFFFD700);

        // Each frame scrolls by the current speed, so a falling speed slows the reel and never turns
        // it back. For example, 60 frames at 4.0 give 240px, about 4.8 slots.
        reelOffset += spinSpeed;
        // Truncated to whole pixels for drawing, while the fraction stays in reelOffset so slow
        // speeds such as 0.12 still add up.
        int offset = (int) reelOffset;

        // subtle tick while scrolling
        int currentSlot = offset / slotSize;
        if (currentSlot != lastTickSlot) {
            lastTickSlot = currentSlot;
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 0.35f, 1.8f);
            }
        }

        // draw slots
        for (int i = 0; i < reelItems.size(); i++) {
            ItemStack stack = reelItems.get(i);
            // Every slot moves left by the same offset; slot i starts 50i px to the right of
            // startX.
            int x = startX + i * slotSize - offset;

            // Highlighted when the marker lies within the slot, edges included. While the marker
            // is over a 10px gap, no slot is highlighted.
            boolean isCenter = (x <= pointerX && x + slotW >= pointerX);
            if (isCenter) {
                graphics.m_280509_(x - 2, stripY - 2, x + slotW + 2, stripY + slotH + 2, 0xFFFFD700);
            }

            graphics.m_280509_(x, stripY, x + slotW, stripY + slotH, 0xAA550000);

            if (!stack.m_41619_()) {
                // Centres the 16px icon in the 40px slot with a 12px inset on each axis.
                int ix = x + (slotW - 16) / 2;
                int iy = stripY + (slotH - 16) / 2;
                graphics.m_280480_(stack, ix, iy);
            }
        }

        // Only reveal when we effectively stopped AND the server has responded.
        // If the server never responds, fall back once the reel has crawled long enough.
        if (spinSpeed <= 0.12f) {
            // A reveal needs both the floor speed and a non-empty server prize. An empty prize has
            // already sent the screen back to IDLE in onServerReward.
            if (!waitingForReward && !serverReward.m_41619_()) {
                // Put the true server prize in the center then reveal
                int centerIndex = Math.max(0, reelItems.size() / 2);
                if (centerIndex < reelItems.size()) reelItems.set(centerIndex, serverReward.m_41777_());
                finalReward = serverReward.m_41777_();

                // Leaving ROLLING also stops the scrolling and ticks, because renderReel is no
                // longer called.
                state = State.REVEAL;
                animationTicks = 0;
                slowingDown = false;

                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_5496_(SoundEvents.f_11871_, 1f, 1.2f);
                }
            } else {
                // Safety fallback so you never get stuck
                if (++crawlTicks > 120) {
                    // The fallback shows the locally rolled middle entry once the reel has crawled
                    // 120 frames at the floor speed, which it reaches about frame 144.
                    int centerIndex = Math.max(0, reelItems.size() / 2);
                    // Uses the local roll at the middle index, or an empty stack if the reel is
                    // empty.
                    finalReward = (centerIndex < reelItems.size()) ? reelItems.get(centerIndex).m_41777_() : ItemStack.f_41583_;
                    state = State.REVEAL;
                    animationTicks = 0;
                    slowingDown = false;
                    if (mc.f_91074_ != null) {
                        mc.f_91074_.m_5496_(SoundEvents.f_11871_, 1f, 1.2f);
                    }
                }
            }
        }
    }

    /**
     * Draws the prize bobbing ±4px on a sine wave with a period of about 50 calls (2π × 8), inside
     * a dark frame with a gold inner panel, and names it underneath. An empty prize draws nothing.
     */
    private void renderFinalReward(GuiGraphics graphics) {
        if (finalReward.m_41619_()) return;

        int centerX = this.f_96543_ / 2 - 8;
        int centerY = this.f_96544_ / 2 + 40;
        float floatOffset = (float) Math.sin(animationTicks / 8.0) * 4.0f;

        graphics.m_280509_(centerX - 20, centerY - 20 + (int) floatOffset, centerX + 52, centerY + 52 + (int) floatOffset, 0xAA550000);
        graphics.m_280509_(centerX - 18, centerY - 18 + (int) floatOffset, centerX + 50, centerY + 50 + (int) floatOffset, 0xFFFFD700);

        graphics.m_280480_(finalReward, centerX, (int) (centerY + floatOffset));
        graphics.m_280137_(
                mc.f_91062_,
                "You won: " + finalReward.m_41786_().getString(),
                this.f_96543_ / 2,
                centerY + 60,
                0xFFFFFF
        );

        // End reveal... reset
        if (animationTicks++ > REVEAL_DURATION) {
            // The comparison reads the counter before its increment, so counters 0–60 keep drawing
            // and the 62nd call returns to IDLE. Both prizes are cleared so the next open starts
            // fresh.
            state = State.IDLE;
            finalReward = ItemStack.f_41583_;
            serverReward = ItemStack.f_41583_;
            waitingForReward = false;
            animationTicks = 0;
        }
    }

    private void addFloatingText(String msg, int x, int y, int color) {
        floatingTexts.add(new FloatingText(msg, x, y, color));
    }

    private void renderFloatingTexts(GuiGraphics g) {
        var font = mc.f_91062_;
        for (FloatingText ft : floatingTexts) {
            // t runs from 0 to 39/40, so alpha falls from 255 to about 6; for example, age 20
            // gives 127.
            float t = ft.age / (float) FLOAT_TTL; // 0..1
            int alpha = (int) (255 * (1.0f - t));
            // Replaces the colour's alpha byte with the fading one. The shift can make the int
            // negative, which is still a valid ARGB value.
            int c = (alpha << 24) | (ft.color & 0x00FFFFFF);
            // Rises half a pixel per call; with integer division that is 1px every 2 calls.
            g.m_280137_(font, ft.message, ft.x, ft.y - (ft.age / 2), c);
            ft.age++;
            if (ft.age >= FLOAT_TTL) floatingTexts.remove(ft); // safe with CopyOnWriteArrayList
        }
    }

    /**
     * Edges count as inside on all four sides.
     */
    private boolean isMouseWithin(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    private void playDenied() {
        if (mc.f_91074_ != null) {
            mc.f_91074_.m_5496_(SoundEvents.f_12507_, 1f, 0.8f);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Must match drawOpenButton's position, so it depends on chestY and chestH from the last
        // renderChest call.
        int buttonY = chestY + chestH + 40;

        if (isMouseWithin(mouseX, mouseY, this.f_96543_ / 2 - 40, buttonY, 80, 20)) {
            // A click on the button consumes the event even when startOpening refuses it, for
            // example mid-spin.
            startOpening();
            return true;
        }

        // Page strips are 40px wide around each arrow's x (centre ± 100) and span the full height.
        // A click there is consumed even on the first or last page, and paging also works during a
        // spin.
        if (mouseX >= this.f_96543_ / 2 - 120 && mouseX <= this.f_96543_ / 2 - 80) {
            if (currentPage > 0) {
                currentPage--;
                if (mc.f_91074_ != null) mc.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 1f, 1f);
            }
            return true;
        }
        if (mouseX >= this.f_96543_ / 2 + 80 && mouseX <= this.f_96543_ / 2 + 120) {
            if (currentPage < crates.size() - 1) {
                currentPage++;
                if (mc.f_91074_ != null) mc.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 1f, 1f);
            }
            return true;
        }

        // Anything else goes to the default handling.
        return super.m_6375_(mouseX, mouseY, button);
    }
}
