// Stand-in for Minecraft's CustomPacketPayload: only the members that azeotrope calls.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

/** A mod's packet body; its Type names it, the StreamCodec registered for that type writes it. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
