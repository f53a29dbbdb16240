// Stand-in for Minecraft's NarratableEntry: only the members that azeotrope calls.
package net.minecraft.client.gui.narration;

/** A widget that the screen reader can describe. */
public interface NarratableEntry {
}
