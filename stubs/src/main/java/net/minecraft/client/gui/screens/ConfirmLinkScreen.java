// Stand-in for Minecraft's ConfirmLinkScreen: only the members that azeotrope calls.
package net.minecraft.client.gui.screens;

/** Asks before opening a web link; the stand-in opens nothing and keeps the parent screen. */
public class ConfirmLinkScreen {
    private ConfirmLinkScreen() {
    }

    public static void confirmLinkNow(Screen parent, String url) {
        // No browser is opened; the link is left untouched.
    }
}
