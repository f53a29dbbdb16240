// Stand-in for Minecraft's StateDefinition: only the members that azeotrope calls.
package net.minecraft.world.level.block.state;

public class StateDefinition {
    public static class Builder {
    }
}
