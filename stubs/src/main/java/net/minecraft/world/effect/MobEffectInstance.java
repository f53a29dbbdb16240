// Stand-in for Minecraft's MobEffectInstance: only the members that azeotrope calls.
package net.minecraft.world.effect;

public class MobEffectInstance {
}
