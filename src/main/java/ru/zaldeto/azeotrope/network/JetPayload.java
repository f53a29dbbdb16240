/*
 * Field-less network signal registered under the "jet" type id; receiving it is the entire
 * message.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

public record JetPayload() implements CustomPacketPayload {
    public static final Type<JetPayload> TYPE = new Type<>(Azeotrope.id("jet"));
    /**
     * Nothing is serialised, since the record has no components; decoding always returns this one
     * instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, JetPayload> STREAM_CODEC = StreamCodec.unit(new JetPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
