// Stand-in for Minecraft's HoverEvent: only the members that azeotrope calls.
package net.minecraft.network.chat;

public class HoverEvent {
    public static class Action {
    }
}
