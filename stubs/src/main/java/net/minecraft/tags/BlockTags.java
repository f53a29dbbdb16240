// Stand-in for Minecraft's BlockTags: only the members that azeotrope calls.
package net.minecraft.tags;

public class BlockTags {
}
