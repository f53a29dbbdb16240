// Stand-in for Minecraft's EquipmentSlotGroup: only the members that azeotrope calls.
package net.minecraft.world.entity;

public class EquipmentSlotGroup {
}
