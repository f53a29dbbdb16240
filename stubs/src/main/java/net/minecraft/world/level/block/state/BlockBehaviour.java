// Stand-in for Minecraft's BlockBehaviour: only the members that azeotrope calls.
package net.minecraft.world.level.block.state;

public class BlockBehaviour {
    public static class Properties {
    }
}
