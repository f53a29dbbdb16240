// Stand-in for Minecraft's LocalPlayer: only the members that azeotrope calls.
package net.minecraft.client.player;

public class LocalPlayer {
}
