/*
 * Shows the players from the current connection's m_105142_ collection as clickable rows, in
 * single- or multi-select mode. In multi mode a click toggles the player in selected, and Done
 * passes a copy of the selection to onPickMulti before calling m_7379_. In single mode a click
 * passes the UUID and name straight to onPickSingle and calls m_7379_. The wheel, click and render
 * methods each recompute the same list geometry (top 40, 12px margins, rowH rows, offset by
 * scroll), so changing the layout means changing all three.
 */
package com.lanlerio.client.gui.admin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

public class PlayerPickerScreen extends Screen {
    private final boolean multi;
    private final BiConsumer<UUID, String> onPickSingle; // uuid, name
    private final Consumer<Map<UUID, String>> onPickMulti; // selected

    /**
     * Snapshot copied on each init, so it does not change while the screen is open. It stays empty
     * when m_91403_ returns null.
     */
    private List<PlayerInfo> online = new ArrayList<>();
    /**
     * Insertion order is kept, so the callback receives players in the order they were picked.
     * This field is never cleared, so the selection survives a re-init.
     */
    private final Map<UUID, String> selected = new LinkedHashMap<>();
    private int scroll = 0;
    private int rowH = 16;

    public PlayerPickerScreen(boolean multi, BiConsumer<UUID, String> onPickSingle,
            Consumer<Map<UUID, String>> onPickMulti) {
        super(Component.m_237113_(multi ? "Pick Players" : "Pick Player"));
        this.multi = multi;
        this.onPickSingle = onPickSingle;
        this.onPickMulti = onPickMulti;
    }

    @Override
    protected void m_7856_() {
        // Both modes place a 70x18 button 12px from the right edge and 12px from the top, clear of
        // the list that starts at 40.
        super.m_7856_();
        var conn = Minecraft.m_91087_().m_91403_();
        if (conn != null) {
            this.online = new ArrayList<>(conn.m_105142_());
        }
        // Add Done/Close button
        if (multi) {
            this.m_142416_(
                    Button.m_253074_(Component.m_237113_("Done"), b -> {
                        if (onPickMulti != null)
                            onPickMulti.accept(new LinkedHashMap<>(selected));
                        this.m_7379_();
                    }).m_252987_(this.f_96543_ - 70 - 12, 12, 70, 18).m_253136_());
        } else {
            this.m_142416_(Button
                    .m_253074_(Component.m_237113_("Close"), b -> this.m_7379_())
                    .m_252987_(this.f_96543_ - 70 - 12, 12, 70, 18)
                    .m_253136_());
        }
    }

    /**
     * Scrolls anywhere on the screen and always reports the event as handled. For example,
     * f_96544_ 240 gives listH 188 and 11 visible rows, so 20 players allow scroll values 0..9.
     */
    @Override
    public boolean m_6050_(double mx, double my, double d) {
        // wheel
        int listY = 40;
        int listH = this.f_96544_ - listY - 12;
        int visible = Math.max(1, listH / rowH);
        int maxScroll = Math.max(0, online.size() - visible);
        if (d < 0)
            this.scroll = Math.min(this.scroll + 1, maxScroll);
        else if (d > 0)
            this.scroll = Math.max(0, this.scroll - 1);
        return true;
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Only button 0 is handled. The hit test walks just the visible rows, using the same
        // geometry as the render method.
        if (btn == 0) {
            int listX = 12, listY = 40, listW = this.f_96543_ - 24, listH = this.f_96544_ - listY - 12;
            int visible = Math.max(1, listH / rowH);
            int start = scroll, end = Math.min(online.size(), scroll + visible);
            for (int i = start; i < end; i++) {
                int y = listY + (i - start) * rowH;
                if (mx >= listX && mx < listX + listW && my >= y && my < y + rowH) {
                    var info = online.get(i);
                    UUID id = info.m_105312_().getId();
                    String name = info.m_105312_().getName();
                    if (multi) {
                        // Clicking a selected player removes it, and clicking an unselected one
                        // adds it.
                        if (selected.containsKey(id))
                            selected.remove(id);
                        else
                            selected.put(id, name);
                    } else {
                        if (onPickSingle != null)
                            onPickSingle.accept(id, name);
                        this.m_7379_();
                    }
                    return true;
                }
            }
        }
        // Clicks outside any row reach super, which lets the Done or Close button respond.
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // The buttons are drawn before the list panel. They do not overlap because the buttons end
        // at y 30 and the list begins at 40.
        this.m_280273_(g);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 4, 0xFFFFFF);

        // Render buttons with proper hover/click handling
        super.m_88315_(g, mx, my, pt);

        // List area
        int listX = 12, listY = 40, listW = this.f_96543_ - 24, listH = this.f_96544_ - listY - 12;
        g.m_280509_(listX, listY, listX + listW, listY + listH, 0x88000000);

        int visible = Math.max(1, listH / rowH);
        int start = scroll, end = Math.min(online.size(), scroll + visible);
        for (int i = start; i < end; i++) {
            int y = listY + (i - start) * rowH;
            var info = online.get(i);
            String name = info.m_105312_().getName();
            UUID id = info.m_105312_().getId();
            // Selected players are drawn green with a check mark in front of the name.
            boolean sel = selected.containsKey(id);
            int color = sel ? 0x55FF55 : 0xFFFFFF;
            g.m_280488_(this.f_96547_, (sel ? "\u2713 " : "") + name, listX + 6, y + 3, color);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
