/*
 * Network payload holding a single token, written as a VarInt, under the key "atlas_request"; the
 * same int type is used as the token in AtlasPiecePayload.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

public record AtlasRequestPayload(int token) implements CustomPacketPayload {
    public static final Type<AtlasRequestPayload> TYPE = new Type<>(Azeotrope.id("atlas_request"));
    public static final StreamCodec<RegistryFriendlyByteBuf, AtlasRequestPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, AtlasRequestPayload::token, AtlasRequestPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
