// Stand-in for Minecraft's ThrowableItemProjectile: only the members that azeotrope calls.
package net.minecraft.world.entity.projectile;

public class ThrowableItemProjectile {
}
