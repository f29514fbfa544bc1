// Stand-in for Minecraft's AbstractWidget (net.minecraft.client.gui.components): a rectangle with a message, active/visible flags and click handling.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry {
    protected int width;
    protected int height;
    private int x;
    private int y;
    private Component message;
    private boolean focused;
    private Tooltip tooltip;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** render: draws the widget while visible. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only the widget body is drawn; Minecraft's render also updates the hover state and the
        // tooltip.
        if (f_93624_) m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderWidget */
    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    /** updateWidgetNarration */
    protected abstract void m_168797_(NarrationElementOutput output);

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    public int m_5711_() {
        return width;
    }

    public int m_93694_() {
        return height;
    }

    public void m_252865_(int x) {
        this.x = x;
    }

    public void m_253211_(int y) {
        this.y = y;
    }

    public Component m_6035_() {
        return message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    public void m_257544_(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    /** The point lies inside the widget's rectangle (left/top inclusive). */
    protected boolean m_93680_(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && m_93680_(mouseX, mouseY);
    }

    /** mouseClicked: a left click inside an active, visible widget goes to onClick. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // No click sound plays here, unlike Minecraft, which plays the button-down sound before
        // onClick.
        if (!f_93623_ || !f_93624_ || button != 0 || !m_93680_(mouseX, mouseY)) return false;
        m_5716_(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return button == 0;
    }

    /** onClick */
    public void m_5716_(double mouseX, double mouseY) {
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean m_93696_() {
        return focused;
    }
}
