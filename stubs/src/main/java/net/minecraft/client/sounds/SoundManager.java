// Stand-in for Minecraft's SoundManager: only the members that azeotrope calls.
package net.minecraft.client.sounds;

public class SoundManager {
}
