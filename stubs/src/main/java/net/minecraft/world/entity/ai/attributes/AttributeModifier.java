// Stand-in for Minecraft's AttributeModifier: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.attributes;

public class AttributeModifier {
    public static class Operation {
    }
}
