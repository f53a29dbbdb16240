// Stand-in for Minecraft's KeyMapping: only the members that azeotrope calls.
package net.minecraft.client;

public class KeyMapping {
}
