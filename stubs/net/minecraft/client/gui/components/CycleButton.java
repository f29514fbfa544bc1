// Stand-in for Minecraft's CycleButton (net.minecraft.client.gui.components): a button stepping through a list of values.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final OnValueChange<T> onValueChange;
    private int index;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component name, List<T> values, int index,
            Function<T, Component> valueStringifier, OnValueChange<T> onValueChange) {
        super(x, y, width, height, Component.m_237119_());
        this.name = name;
        this.values = values;
        this.index = index;
        this.valueStringifier = valueStringifier;
        this.onValueChange = onValueChange;
        updateValue(values.get(index));
    }

    public static <T> Builder<T> m_168894_(Function<T, Component> valueStringifier) {
        return new Builder<>(valueStringifier);
    }

    /** onPress: next value, then the listener hears it. */
    @Override
    public void m_5691_() {
        // Always steps forward here, unlike Minecraft, which steps back while Shift is held.
        cycle(1);
    }

    /** mouseScrolled: up goes back, down goes forward. */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (delta > 0) cycle(-1);
        else if (delta < 0) cycle(1);
        return true;
    }

    private void cycle(int step) {
        index = Math.floorMod(index + step, values.size());
        T next = values.get(index);
        updateValue(next);
        onValueChange.m_168965_(this, next);
    }

    public T m_168883_() {
        return value;
    }

    /** setValue: no listener call. */
    public void m_168892_(T newValue) {
        int i = values.indexOf(newValue);
        if (i != -1) index = i;
        updateValue(newValue);
    }

    private void updateValue(T newValue) {
        value = newValue;
        m_93666_(Component.m_237113_(name.getString() + ": " + valueStringifier.apply(newValue).getString()));
    }

    /**
     * Narration stays empty here, unlike Minecraft, which narrates the current value.
     */
    @Override
    protected void m_168797_(NarrationElementOutput output) {
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void m_168965_(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private final List<T> values = new ArrayList<>();
        private T initialValue;

        public Builder(Function<T, Component> valueStringifier) {
            this.valueStringifier = valueStringifier;
        }

        public Builder<T> m_232502_(Collection<T> values) {
            this.values.clear();
            this.values.addAll(values);
            return this;
        }

        public Builder<T> m_168948_(T initialValue) {
            this.initialValue = initialValue;
            return this;
        }

        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component name,
                OnValueChange<T> onValueChange) {
            if (values.isEmpty()) throw new IllegalStateException("No values for cycle button");
            T initial = initialValue != null ? initialValue : values.get(0);
            int i = Math.max(0, values.indexOf(initial));
            CycleButton<T> button = new CycleButton<>(x, y, width, height, name, List.copyOf(values), i,
                    valueStringifier, onValueChange);
            if (!initial.equals(button.value)) button.updateValue(initial);
            return button;
        }
    }
}
