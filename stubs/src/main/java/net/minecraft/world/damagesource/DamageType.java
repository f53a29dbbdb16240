// Stand-in for Minecraft's DamageType: only the members that azeotrope calls.
package net.minecraft.world.damagesource;

/** A kind of damage: the message id and the exhaustion it causes. */
public record DamageType(String msgId, float exhaustion) {
}
