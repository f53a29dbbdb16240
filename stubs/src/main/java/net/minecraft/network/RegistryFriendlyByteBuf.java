// Stand-in for Minecraft's RegistryFriendlyByteBuf: only the members that azeotrope calls.
package net.minecraft.network;

public class RegistryFriendlyByteBuf {
}
