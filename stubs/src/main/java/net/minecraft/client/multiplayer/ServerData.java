// Stand-in for Minecraft's ServerData: only the members that azeotrope calls.
package net.minecraft.client.multiplayer;

/** A multiplayer server entry: its name and address. */
public class ServerData {
    public String ip;
}
