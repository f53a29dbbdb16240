// Stand-in for Minecraft's MapDecorations: only the members that azeotrope calls.
package net.minecraft.world.item.component;

public class MapDecorations {
    public static class Entry {
    }
}
