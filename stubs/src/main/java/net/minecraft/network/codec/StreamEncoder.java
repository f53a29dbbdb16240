// Stand-in for Minecraft's StreamEncoder: only the members that azeotrope calls.
package net.minecraft.network.codec;

/** Writes a T to a buffer of type O. */
@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
