// Stand-in for Minecraft's Packet: only the members that azeotrope calls.
package net.minecraft.network.protocol;

/** A packet handled by a listener of type T. */
public interface Packet<T> {
}
