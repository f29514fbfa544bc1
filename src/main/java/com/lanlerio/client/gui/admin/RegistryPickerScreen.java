/*
 * Lists every id from the entity or item registry, sorted, and narrows them by a search box.
 * Clicking a row passes the id string to onPick and calls m_7379_. The full list is built only on
 * the first init; each query change replaces filtered and resets scroll. The wheel, click and
 * render methods index filtered with the same geometry (top 40, 12px margins, 14px rows).
 */
package com.lanlerio.client.gui.admin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

public class RegistryPickerScreen extends Screen {
    /**
     * Chooses which registry supplies the ids and which title is shown.
     */
    public enum Kind {
        ENTITY, ITEM
    }

    private final Kind kind;
    private final Consumer<String> onPick;
    private EditBox search;
    /**
     * Filled once, sorted with String.compareTo.
     */
    private List<String> all = new ArrayList<>();
    /**
     * The rows index into this list. It is replaced wholesale on each query change rather than
     * edited.
     */
    private List<String> filtered = new ArrayList<>();
    private int scroll = 0;
    private int rowH = 14;

    public RegistryPickerScreen(Kind kind, Consumer<String> onPick) {
        super(Component.m_237113_(kind == Kind.ENTITY ? "Pick Entity" : "Pick Item"));
        this.kind = kind;
        this.onPick = onPick;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Skipped once the list is filled, so a re-init keeps the loaded ids.
        if (all.isEmpty()) {
            if (kind == Kind.ENTITY) {
                for (var id : BuiltInRegistries.f_256780_.m_6566_()) {
                    all.add(id.toString());
                }
            } else {
                for (var id : BuiltInRegistries.f_257033_.m_6566_()) {
                    all.add(id.toString());
                }
            }
            all.sort(String::compareTo);
            filtered = new ArrayList<>(all);
        }
        // A re-init (a resize) puts the old query in the new box, which matches the filtered list.
        String query = search == null ? "" : search.m_94155_();
        // The box spans x 12 to f_96543_-72, ending exactly where the 60-wide Close button begins.
        search = new EditBox(this.f_96547_, 12, 12, this.f_96543_ - 24 - 60, 18, Component.m_237113_("Search"));
        // The search box accepts at most 256 characters.
        search.m_94199_(256);
        search.m_94144_(query);
        search.m_94151_(s -> {
            String q = s.trim().toLowerCase(Locale.ROOT);
            // The query is trimmed and lowercased, then matched as a plain substring of each id.
            // scroll resets to 0 so the new results show from the top.
            filtered = q.isEmpty() ? new ArrayList<>(all) : all.stream().filter(x -> x.contains(q)).toList();
            scroll = 0;
        });
        this.m_142416_(search);
        this.m_142416_(Button.m_253074_(Component.m_237113_("Close"), b -> this.m_7379_())
                .m_252987_(this.f_96543_ - 60 - 12, 12, 60, 18)
                .m_253136_());
    }

    @Override
    public boolean m_6050_(double mx, double my, double d) {
        int listY = 40;
        int listH = this.f_96544_ - listY - 12;
        // With 14px rows, f_96544_ 240 gives listH 188 and 13 visible rows, so 50 matches allow
        // scroll values 0..37.
        int visible = Math.max(1, listH / rowH);
        int maxScroll = Math.max(0, filtered.size() - visible);
        if (d < 0)
            this.scroll = Math.min(this.scroll + 1, maxScroll);
        else if (d > 0)
            this.scroll = Math.max(0, this.scroll - 1);
        return true;
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Only button 0 selects. A hit on a visible row passes that filtered entry to onPick, and
        // m_7379_ runs even when onPick is null.
        if (btn == 0) {
            int listX = 12, listY = 40, listW = this.f_96543_ - 24, listH = this.f_96544_ - listY - 12;
            int visible = Math.max(1, listH / rowH);
            int start = scroll, end = Math.min(filtered.size(), scroll + visible);
            for (int i = start; i < end; i++) {
                int y = listY + (i - start) * rowH;
                if (mx >= listX && mx < listX + listW && my >= y && my < y + rowH) {
                    String pick = filtered.get(i);
                    if (onPick != null)
                        onPick.accept(pick);
                    this.m_7379_();
                    return true;
                }
            }
        }
        // Clicks that miss every row fall through to super, where the search box and Close button
        // handle them.
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 4, 0xFFFFFF);
        super.m_88315_(g, mx, my, pt);
        int listX = 12, listY = 40, listW = this.f_96543_ - 24, listH = this.f_96544_ - listY - 12;
        g.m_280509_(listX, listY, listX + listW, listY + listH, 0x88000000);
        int visible = Math.max(1, listH / rowH);
        int start = scroll, end = Math.min(filtered.size(), scroll + visible);
        // The end index is capped by filtered.size(), so a short result list just draws fewer
        // rows.
        for (int i = start; i < end; i++) {
            int y = listY + (i - start) * rowH;
            g.m_280488_(this.f_96547_, filtered.get(i), listX + 6, y + 3, 0xFFFFFF);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
