// Stand-in for Minecraft's DataComponents: only the members that azeotrope calls.
package net.minecraft.core.component;

public class DataComponents {
}
