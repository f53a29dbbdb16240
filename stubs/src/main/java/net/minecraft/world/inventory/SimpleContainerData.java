// Stand-in for Minecraft's SimpleContainerData: only the members that azeotrope calls.
package net.minecraft.world.inventory;

public class SimpleContainerData {
}
