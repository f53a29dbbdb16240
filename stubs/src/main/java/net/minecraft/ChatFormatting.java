// Stand-in for Minecraft's ChatFormatting: only the members that azeotrope calls.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

/** Text colours (with their real RGB values) and the formats the project uses. */
public enum ChatFormatting {
    /**
     * The ordinals differ from Minecraft's enum, whose sixteen colours start with BLACK.
     */
    DARK_RED('4', 0xAA0000),
    GOLD('6', 0xFFAA00),
    GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555),
    GREEN('a', 0x55FF55),
    AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555),
    YELLOW('e', 0xFFFF55),
    WHITE('f', 0xFFFFFF),
    BOLD('l', null),
    ITALIC('o', null);

    private final char code;
    private final @Nullable Integer color;

    ChatFormatting(char code, @Nullable Integer color) {
        this.code = code;
        this.color = color;
    }

    /** The RGB value of a colour, or null for a format. */
    public @Nullable Integer getColor() {
        return color;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
