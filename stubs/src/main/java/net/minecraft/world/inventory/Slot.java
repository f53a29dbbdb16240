// Stand-in for Minecraft's Slot: only the members that azeotrope calls.
package net.minecraft.world.inventory;

public class Slot {
}
