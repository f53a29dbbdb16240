// Stand-in for Minecraft's ByteBufCodecs: only the members that azeotrope calls.
package net.minecraft.network.codec;

public class ByteBufCodecs {
}
