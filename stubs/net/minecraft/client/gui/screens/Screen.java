// Stand-in for Minecraft's Screen (net.minecraft.client.gui.screens): a titled GUI page holding widgets and routing input to them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;

    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component m_96636_() {
        return f_96539_;
    }

    /** init(Minecraft, width, height): set up and (re)build the widgets. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    /** init: subclasses add their widgets here. */
    protected void m_7856_() {
    }

    /** removed: called when another screen replaces this one. */
    public void m_7861_() {
    }

    /**
     * Unlike Minecraft, the widget is not also kept in a narration list; it is only drawn and
     * given input.
     */
    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    /** removeWidget */
    protected void m_169411_(GuiEventListener widget) {
        renderables.remove(widget);
        children.remove(widget);
    }

    protected void m_169413_() {
        renderables.clear();
        children.clear();
        focused = null;
    }

    /** children, in the order added. */
    public List<GuiEventListener> m_6702_() {
        return Collections.unmodifiableList(children);
    }

    public void m_7522_(GuiEventListener child) {
        if (focused == child) return;
        if (focused != null) focused.m_93692_(false);
        focused = child;
        if (child != null) child.m_93692_(true);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : new ArrayList<>(renderables)) r.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics graphics) {
        // Fills the whole screen with one flat colour, while Minecraft draws a gradient when a
        // level is loaded and a dirt texture when none is.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    public boolean m_7043_() {
        return true;
    }

    public boolean m_6913_() {
        return true;
    }

    /** onClose: back to no screen. */
    public void m_7379_() {
        (f_96541_ != null ? f_96541_ : Minecraft.m_91087_()).m_91152_(null);
    }

    /** mouseClicked: the first child taking the click becomes focused. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                if (children.contains(child)) m_7522_(child);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        GuiEventListener child = childAt(mouseX, mouseY);
        return child != null && child.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        GuiEventListener child = childAt(mouseX, mouseY);
        return child != null && child.m_6050_(mouseX, mouseY, delta);
    }

    /** keyPressed: Escape closes, other keys go to the focused child. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        // Unlike Minecraft, Tab and the arrow keys do not move focus between children here; every
        // key other than Escape goes only to the focused child.
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        return focused != null && focused.m_5534_(c, modifiers);
    }

    private GuiEventListener childAt(double mouseX, double mouseY) {
        for (GuiEventListener child : children) {
            if (child.m_5953_(mouseX, mouseY)) return child;
        }
        return null;
    }
}
