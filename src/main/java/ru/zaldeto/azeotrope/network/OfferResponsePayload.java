/*
 * Carries a single yes/no answer to an offer, encoded as one boolean byte under the
 * "offer_response" type id.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

public record OfferResponsePayload(boolean accept) implements CustomPacketPayload {
    public static final Type<OfferResponsePayload> TYPE = new Type<>(Azeotrope.id("offer_response"));
    /**
     * The accept flag is the sole field, written and read as one byte.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OfferResponsePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, OfferResponsePayload::accept,
            OfferResponsePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
