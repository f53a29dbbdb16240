// Stand-in for Minecraft's FormattedCharSequence: only the members that azeotrope calls.
package net.minecraft.util;

public class FormattedCharSequence {
}
