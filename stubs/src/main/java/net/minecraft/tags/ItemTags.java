// Stand-in for Minecraft's ItemTags: only the members that azeotrope calls.
package net.minecraft.tags;

public class ItemTags {
}
