// Stand-in for Minecraft's ContainerLevelAccess: only the members that azeotrope calls.
package net.minecraft.world.inventory;

public class ContainerLevelAccess {
}
