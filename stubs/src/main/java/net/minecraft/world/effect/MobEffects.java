// Stand-in for Minecraft's MobEffects: only the members that azeotrope calls.
package net.minecraft.world.effect;

public class MobEffects {
}
