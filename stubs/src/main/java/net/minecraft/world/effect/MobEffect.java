// Stand-in for Minecraft's MobEffect: only the members that azeotrope calls.
package net.minecraft.world.effect;

public class MobEffect {
}
