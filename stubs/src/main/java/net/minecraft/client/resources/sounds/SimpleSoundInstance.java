// Stand-in for Minecraft's SimpleSoundInstance: only the members that azeotrope calls.
package net.minecraft.client.resources.sounds;

public class SimpleSoundInstance {
}
