// Stand-in for Minecraft's ChatScreen: only the members that azeotrope calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** The chat input screen; the code only tests a screen against this type. */
public class ChatScreen extends Screen {
    public ChatScreen(String initial) {
        // The initial text is ignored; Minecraft's chat screen puts it in the input box.
        super(Component.translatable("chat_screen.title"));
    }
}
