// Stand-in for Minecraft's Button (net.minecraft.client.gui.components): a button that runs its OnPress, with a builder.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Button extends AbstractButton {
    public static final CreateNarration f_252438_ = Supplier::get;

    protected final OnPress onPress;

    /**
     * The narration factory is ignored in this stub, unlike Minecraft, which keeps it to narrate
     * the button.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress,
            CreateNarration createNarration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public void m_5691_() {
        onPress.m_93750_(this);
    }

    /**
     * Narration stays empty here, unlike Minecraft, which narrates the button's message.
     */
    @Override
    protected void m_168797_(NarrationElementOutput output) {
    }

    @FunctionalInterface
    public interface OnPress {
        void m_93750_(Button button);
    }

    @FunctionalInterface
    public interface CreateNarration {
        MutableComponent m_253695_(Supplier<MutableComponent> defaultNarration);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252794_(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder m_253046_(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder m_252987_(int x, int y, int width, int height) {
            return m_252794_(x, y).m_253046_(width, height);
        }

        public Button m_253136_() {
            return new Button(x, y, width, height, message, onPress, f_252438_);
        }
    }
}
