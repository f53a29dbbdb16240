// Stand-in for Minecraft's SlotAccess: only the members that azeotrope calls.
package net.minecraft.world.entity;

public class SlotAccess {
}
