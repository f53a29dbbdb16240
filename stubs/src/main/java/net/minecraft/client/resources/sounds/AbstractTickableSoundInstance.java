// Stand-in for Minecraft's AbstractTickableSoundInstance: only the members that azeotrope calls.
package net.minecraft.client.resources.sounds;

public class AbstractTickableSoundInstance {
}
