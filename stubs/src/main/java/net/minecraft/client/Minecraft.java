// Stand-in for Minecraft's Minecraft: only the members that azeotrope calls.
package net.minecraft.client;

public class Minecraft {
}
