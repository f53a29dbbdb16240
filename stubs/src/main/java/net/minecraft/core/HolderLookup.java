// Stand-in for Minecraft's HolderLookup: only the members that azeotrope calls.
package net.minecraft.core;

public class HolderLookup {
    public static class Provider {
    }
}
