// Stand-in for Minecraft's Component (net.minecraft.network.chat): a chat text with style and siblings.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends Message, FormattedText {
    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    /** The plain text of this component and all its siblings. */
    @Override
    String getString();

    /** copy: an independent copy with the same text, style and siblings. */
    MutableComponent m_6881_();

    /** getVisualOrderText */
    default FormattedCharSequence m_7532_() {
        return FormattedCharSequence.of(getString());
    }
}
