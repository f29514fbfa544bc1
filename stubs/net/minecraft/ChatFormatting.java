// Stand-in for Minecraft's ChatFormatting (net.minecraft): the chat colours and the bold code the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GOLD('6', 0xFFAA00), GRAY('7', 0xAAAAAA), DARK_GRAY('8', 0x555555), GREEN('a', 0x55FF55),
    AQUA('b', 0x55FFFF), YELLOW('e', 0xFFFF55), WHITE('f', 0xFFFFFF), BOLD('l', null);

    public final char code;
    /** RGB colour, null for the formatting codes. */
    public final Integer color;

    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
