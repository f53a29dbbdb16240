// Stand-in for Minecraft's Spider: only the members that azeotrope calls.
package net.minecraft.world.entity.monster;

public class Spider {
}
