// Stand-in for Minecraft's BooleanProperty: only the members that azeotrope calls.
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty {
}
