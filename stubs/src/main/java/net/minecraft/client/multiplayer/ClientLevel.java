// Stand-in for Minecraft's ClientLevel: only the members that azeotrope calls.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
