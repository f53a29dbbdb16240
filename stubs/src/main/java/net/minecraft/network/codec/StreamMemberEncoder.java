// Stand-in for Minecraft's StreamMemberEncoder: only the members that azeotrope calls.
package net.minecraft.network.codec;

/** An encoder written as a method of the value: value.write(buffer). */
@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
