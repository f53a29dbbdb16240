// Stand-in for Minecraft's MinecraftServer: only the members that azeotrope calls.
package net.minecraft.server;

public class MinecraftServer {
}
