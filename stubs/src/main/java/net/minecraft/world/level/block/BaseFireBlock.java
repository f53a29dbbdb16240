// Stand-in for Minecraft's BaseFireBlock: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class BaseFireBlock {
}
