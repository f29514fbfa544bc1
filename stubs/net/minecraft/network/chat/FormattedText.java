// Stand-in for Minecraft's FormattedText (net.minecraft.network.chat): text that can be measured and printed.
package net.minecraft.network.chat;

public interface FormattedText {
    /** The plain text. */
    String getString();
}
