// Stand-in for Minecraft's ServerLevel: only the members that azeotrope calls.
package net.minecraft.server.level;

public class ServerLevel {
}
