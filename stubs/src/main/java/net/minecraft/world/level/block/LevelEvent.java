// Stand-in for Minecraft's LevelEvent: ids of the level events (effects) that azeotrope sends.
package net.minecraft.world.level.block;

public class LevelEvent {
    public static final int PARTICLES_DESTROY_BLOCK = 2001;
}
