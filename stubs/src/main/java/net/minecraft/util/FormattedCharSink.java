// Stand-in for Minecraft's FormattedCharSink: only the members that azeotrope calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Receives one styled code point; false stops the walk. */
@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int position, Style style, int codePoint);
}
