// Stand-in for Minecraft's Item: only the members that azeotrope calls.
package net.minecraft.world.item;

public class Item {
    public static class Properties {
    }
    public static class TooltipContext {
    }
}
