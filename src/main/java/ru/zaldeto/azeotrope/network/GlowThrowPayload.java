/*
 * Field-less network signal whose meaning lies wholly in its arrival under the "glow_throw" type
 * id.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

public record GlowThrowPayload() implements CustomPacketPayload {
    public static final Type<GlowThrowPayload> TYPE = new Type<>(Azeotrope.id("glow_throw"));
    /**
     * The unit codec writes no bytes and decodes every packet to this single shared instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GlowThrowPayload> STREAM_CODEC = StreamCodec.unit(new GlowThrowPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
