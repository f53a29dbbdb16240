// Stand-in for Minecraft's BlockSetType: only the members that azeotrope calls.
package net.minecraft.world.level.block.state.properties;

public class BlockSetType {
    public static class PressurePlateSensitivity {
    }
}
