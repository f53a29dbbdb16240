// Stand-in for Minecraft's DirectionProperty: only the members that azeotrope calls.
package net.minecraft.world.level.block.state.properties;

public class DirectionProperty {
}
