// Stand-in for Minecraft's ArmorItem: only the members that azeotrope calls.
package net.minecraft.world.item;

public class ArmorItem {
    public static class Type<T> {
    }
}
