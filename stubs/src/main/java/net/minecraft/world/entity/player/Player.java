// Stand-in for Minecraft's Player: only the members that azeotrope calls.
package net.minecraft.world.entity.player;

public class Player {
}
