// Stand-in for Minecraft's EquipmentSlot: only the members that azeotrope calls.
package net.minecraft.world.entity;

public class EquipmentSlot {
}
