// Stand-in for Minecraft's DamageTypeTags: only the members that azeotrope calls.
package net.minecraft.tags;

public class DamageTypeTags {
}
