// Stand-in for Minecraft's Enemy: only the members that azeotrope calls.
package net.minecraft.world.entity.monster;

/** Marks hostile entities. */
public interface Enemy {
}
