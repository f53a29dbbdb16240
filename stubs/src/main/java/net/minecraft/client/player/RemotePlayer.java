// Stand-in for Minecraft's RemotePlayer: only the members that azeotrope calls.
package net.minecraft.client.player;

public class RemotePlayer {
}
