// Stand-in for Minecraft's ArmorStand: only the members that azeotrope calls.
package net.minecraft.world.entity.decoration;

public class ArmorStand {
}
