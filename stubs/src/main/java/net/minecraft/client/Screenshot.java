// Stand-in for Minecraft's Screenshot: only the members that azeotrope calls.
package net.minecraft.client;

public class Screenshot {
}
