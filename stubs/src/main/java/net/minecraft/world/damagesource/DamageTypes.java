// Stand-in for Minecraft's DamageTypes: only the members that azeotrope calls.
package net.minecraft.world.damagesource;

public class DamageTypes {
}
