// Stand-in for Minecraft's NarratedElementType: only the members that azeotrope calls.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE, POSITION, HINT, USAGE
}
