// Stand-in for Minecraft's ClickEvent: only the members that azeotrope calls.
package net.minecraft.network.chat;

public class ClickEvent {
    public static class Action {
    }
}
