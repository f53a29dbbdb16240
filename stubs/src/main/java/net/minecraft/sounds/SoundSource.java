// Stand-in for Minecraft's SoundSource: only the members that azeotrope calls.
package net.minecraft.sounds;

public class SoundSource {
}
