/*
 * Carries one int, index, as a custom packet, written and read as a VAR_INT.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

public record RecordPayload(int index) implements CustomPacketPayload {
    public static final Type<RecordPayload> TYPE = new Type<>(Azeotrope.id("record"));
    /**
     * VAR_INT takes one byte for 0 to 127, so an index of 5 is a single byte, while any negative
     * index takes five bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RecordPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, RecordPayload::index,
            RecordPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
