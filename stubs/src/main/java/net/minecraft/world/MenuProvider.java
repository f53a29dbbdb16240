// Stand-in for Minecraft's MenuProvider: only the members that azeotrope calls.
package net.minecraft.world;

public interface MenuProvider {
}
