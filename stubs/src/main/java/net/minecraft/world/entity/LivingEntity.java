// Stand-in for Minecraft's LivingEntity: only the members that azeotrope calls.
package net.minecraft.world.entity;

public class LivingEntity {
}
