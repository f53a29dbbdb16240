// Stand-in for Minecraft's DamageType: only the members that azeotrope calls.
package net.minecraft.world.damagesource;

public class DamageType {
}
