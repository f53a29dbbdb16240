// Stand-in for Minecraft's BuiltInRegistries: only the members that azeotrope calls.
package net.minecraft.core.registries;

public class BuiltInRegistries {
}
