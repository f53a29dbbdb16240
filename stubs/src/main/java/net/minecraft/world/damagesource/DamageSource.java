// Stand-in for Minecraft's DamageSource: only the members that azeotrope calls.
package net.minecraft.world.damagesource;

public class DamageSource {
}
