// Stand-in for Minecraft's SoundInstance: only the members that azeotrope calls.
package net.minecraft.client.resources.sounds;

public class SoundInstance {
    public static class Attenuation {
    }
}
