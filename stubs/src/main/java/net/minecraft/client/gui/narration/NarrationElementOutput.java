// Stand-in for Minecraft's NarrationElementOutput: only the members that azeotrope calls.
package net.minecraft.client.gui.narration;

public class NarrationElementOutput {
}
