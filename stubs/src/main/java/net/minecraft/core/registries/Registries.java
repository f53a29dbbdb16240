// Stand-in for Minecraft's Registries: only the members that azeotrope calls.
package net.minecraft.core.registries;

public class Registries {
}
