/*
 * Network payload carrying one numbered piece of a byte stream: a token tying pieces together, the
 * piece's index, the total piece count and up to PIECE bytes of data, written in that order.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

public record AtlasPiecePayload(int token, int index, int total, byte[] data) implements CustomPacketPayload {
    public static final Type<AtlasPiecePayload> TYPE = new Type<>(Azeotrope.id("atlas_piece"));
    /**
     * Each data array may hold at most 30000 bytes; for example, 75000 bytes of data need three
     * payloads with indexes 0 to 2 and total 3.
     */
    public static final int PIECE = 30000;

    public static final StreamCodec<RegistryFriendlyByteBuf, AtlasPiecePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, AtlasPiecePayload::token,
            ByteBufCodecs.VAR_INT, AtlasPiecePayload::index,
            ByteBufCodecs.VAR_INT, AtlasPiecePayload::total,
            ByteBufCodecs.byteArray(PIECE), AtlasPiecePayload::data,
            AtlasPiecePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
