// Stand-in for Minecraft's ServerPlayer: only the members that azeotrope calls.
package net.minecraft.server.level;

public class ServerPlayer {
}
