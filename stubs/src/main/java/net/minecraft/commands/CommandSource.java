// Stand-in for Minecraft's CommandSource: only the members that azeotrope calls.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Where the feedback of a command goes (a player's chat, the console...). */
public interface CommandSource {

    void sendSystemMessage(Component message);
}
