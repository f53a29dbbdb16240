// Stand-in for Minecraft's ArmorMaterial: only the members that azeotrope calls.
package net.minecraft.world.item;

public class ArmorMaterial {
}
