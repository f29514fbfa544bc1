// Stand-in for Minecraft's FormattedCharSequence (net.minecraft.util): a line of laid-out text; toString() is the plain text.
package net.minecraft.util;

public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = of("");

    static FormattedCharSequence of(String text) {
        return new Plain(text);
    }

    record Plain(String text) implements FormattedCharSequence {
        @Override
        public String toString() {
            return text;
        }
    }
}
