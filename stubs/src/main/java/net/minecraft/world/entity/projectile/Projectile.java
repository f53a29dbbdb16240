// Stand-in for Minecraft's Projectile: only the members that azeotrope calls.
package net.minecraft.world.entity.projectile;

public class Projectile {
}
