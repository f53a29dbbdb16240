// Stand-in for Minecraft's SoundSource: only the members that azeotrope calls.
package net.minecraft.sounds;

/** Volume category of a sound. */
public enum SoundSource {
    MASTER,
    WEATHER,
    BLOCKS,
    HOSTILE,
    NEUTRAL,
    PLAYERS
}
