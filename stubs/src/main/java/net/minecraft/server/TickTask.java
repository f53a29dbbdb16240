// Stand-in for Minecraft's TickTask: only the members that azeotrope calls.
package net.minecraft.server;

public class TickTask {
}
