// Stand-in for Minecraft's HangingEntity: only the members that azeotrope calls.
package net.minecraft.world.entity.decoration;

public class HangingEntity {
}
