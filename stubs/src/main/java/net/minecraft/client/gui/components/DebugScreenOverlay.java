// Stand-in for Minecraft's DebugScreenOverlay: only the members that azeotrope calls.
package net.minecraft.client.gui.components;

/** The F3 screen: shown or not. */
public class DebugScreenOverlay {
    private boolean shown;

    public boolean showDebugScreen() {
        // Unlike Minecraft, this does not check whether the GUI is hidden.
        return shown;
    }

    public void toggleOverlay() {
        shown = !shown;
    }
}
