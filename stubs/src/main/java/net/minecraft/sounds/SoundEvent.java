// Stand-in for Minecraft's SoundEvent: only the members that azeotrope calls.
package net.minecraft.sounds;

public class SoundEvent {
}
