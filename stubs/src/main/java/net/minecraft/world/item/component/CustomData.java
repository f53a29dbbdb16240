// Stand-in for Minecraft's CustomData: only the members that azeotrope calls.
package net.minecraft.world.item.component;

public class CustomData {
}
