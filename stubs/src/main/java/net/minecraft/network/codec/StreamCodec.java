// Stand-in for Minecraft's StreamCodec: only the members that azeotrope calls.
package net.minecraft.network.codec;

public class StreamCodec<T, U> {
}
