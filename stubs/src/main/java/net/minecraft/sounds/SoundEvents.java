// Stand-in for Minecraft's SoundEvents: only the members that azeotrope calls.
package net.minecraft.sounds;

public class SoundEvents {
}
