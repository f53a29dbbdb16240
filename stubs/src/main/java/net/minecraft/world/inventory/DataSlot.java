// Stand-in for Minecraft's DataSlot: only the members that azeotrope calls.
package net.minecraft.world.inventory;

public class DataSlot {
}
