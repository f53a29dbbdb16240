/*
 * Network payload that sets one dial to an integer value, with the dial chosen by the
 * DIAL_TEMPERATURE or DIAL_PRESSURE constant.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

public record DialPayload(int dial, int value) implements CustomPacketPayload {
    /**
     * The dial field holds one of these codes; the codec does not check it, so any other int also
     * decodes without error.
     */
    public static final int DIAL_TEMPERATURE = 0;
    public static final int DIAL_PRESSURE = 1;

    public static final Type<DialPayload> TYPE = new Type<>(Azeotrope.id("dial"));
    public static final StreamCodec<RegistryFriendlyByteBuf, DialPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, DialPayload::dial,
            ByteBufCodecs.VAR_INT, DialPayload::value,
            DialPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
