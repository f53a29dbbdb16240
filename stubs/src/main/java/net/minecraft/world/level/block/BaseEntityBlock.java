// Stand-in for Minecraft's BaseEntityBlock: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class BaseEntityBlock {
}
