// Stand-in for Minecraft's SimpleMenuProvider: only the members that azeotrope calls.
package net.minecraft.world;

public class SimpleMenuProvider {
}
