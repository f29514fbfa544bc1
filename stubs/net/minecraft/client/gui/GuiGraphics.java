// Stand-in for Minecraft's GuiGraphics (net.minecraft.client.gui): records every text drawn; shapes and textures draw nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final List<String> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    /** Texts drawn so far, in drawing order. */
    public List<String> drawnText() {
        return Collections.unmodifiableList(drawn);
    }

    private void record(String text) {
        if (text != null && !text.isEmpty()) drawn.add(text);
    }

    /**
     * fill draws nothing in this stub, unlike Minecraft, which fills the rectangle with the
     * colour.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        record(text);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        record(text.getString());
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        record(text);
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        String s = text.getString();
        record(s);
        return x + font.m_92895_(s);
    }

    /**
     * blit draws nothing here, unlike Minecraft, which draws the texture region.
     */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280480_(ItemStack stack, int x, int y) {
    }

    /** renderItemDecorations: the stack count, when not 1. */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        if (stack != null && !stack.m_41619_() && stack.m_41613_() != 1) record(String.valueOf(stack.m_41613_()));
    }

    public void m_280245_(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        for (FormattedCharSequence line : lines) record(String.valueOf(line));
    }
}
