// Stand-in for Minecraft's StreamDecoder: only the members that azeotrope calls.
package net.minecraft.network.codec;

/** Reads a V from a buffer of type I. */
@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
