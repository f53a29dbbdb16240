// Stand-in for Minecraft's ServerData: only the members that azeotrope calls.
package net.minecraft.client.multiplayer;

/** A multiplayer server entry: its name and address. */
public class ServerData {
    public String name;
    public String ip;

    public ServerData(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }
}
