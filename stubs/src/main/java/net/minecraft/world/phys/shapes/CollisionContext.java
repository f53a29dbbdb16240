// Stand-in for Minecraft's CollisionContext: only the members that azeotrope calls.
package net.minecraft.world.phys.shapes;

public class CollisionContext {
}
