// Stand-in for Minecraft's ContainerData: only the members that azeotrope calls.
package net.minecraft.world.inventory;

public class ContainerData {
}
