// Stand-in for Minecraft's Camera: only the members that azeotrope calls.
package net.minecraft.client;

public class Camera {
}
