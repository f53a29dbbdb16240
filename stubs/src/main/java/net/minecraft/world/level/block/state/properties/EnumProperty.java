// Stand-in for Minecraft's EnumProperty: only the members that azeotrope calls.
package net.minecraft.world.level.block.state.properties;

public class EnumProperty<T> {
}
