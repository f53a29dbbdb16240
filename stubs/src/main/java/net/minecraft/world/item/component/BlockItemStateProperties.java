// Stand-in for Minecraft's BlockItemStateProperties: only the members that azeotrope calls.
package net.minecraft.world.item.component;

public class BlockItemStateProperties {
}
