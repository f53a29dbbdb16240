// Stand-in for Minecraft's UseOnContext: only the members that azeotrope calls.
package net.minecraft.world.item.context;

public class UseOnContext {
}
