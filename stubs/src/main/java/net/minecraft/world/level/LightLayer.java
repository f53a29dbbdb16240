// Stand-in for Minecraft's LightLayer: only the members that azeotrope calls.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
