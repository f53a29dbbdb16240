/*
 * Carries a single string id as a custom packet, encoded as UTF-8 and decoded straight into the
 * record. The id has no length cap beyond the codec's default.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

public record PhotoRequestPayload(String id) implements CustomPacketPayload {
    public static final Type<PhotoRequestPayload> TYPE = new Type<>(Azeotrope.id("photo_request"));
    /**
     * Has the same id field as PhotoReplyPayload but no blob, so only the string crosses the wire.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PhotoRequestPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, PhotoRequestPayload::id,
            PhotoRequestPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
