// Stand-in for Minecraft's ItemEntity: only the members that azeotrope calls.
package net.minecraft.world.entity.item;

public class ItemEntity {
}
