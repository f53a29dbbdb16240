// Stand-in for Minecraft's IntegerProperty: only the members that azeotrope calls.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty {
}
