// Stand-in for Minecraft's PushReaction: only the members that azeotrope calls.
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL,
    DESTROY,
    BLOCK
}
