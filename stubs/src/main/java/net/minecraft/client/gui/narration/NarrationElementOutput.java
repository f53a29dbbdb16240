// Stand-in for Minecraft's NarrationElementOutput: only the members that azeotrope calls.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

/** Takes what a widget says about itself for the screen reader. */
public interface NarrationElementOutput {
    void add(NarratedElementType type, Component contents);
}
