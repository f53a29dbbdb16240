// Stand-in for Minecraft's RegistryAccess: only the members that azeotrope calls.
package net.minecraft.core;

public class RegistryAccess {
}
