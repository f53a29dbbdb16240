/*
 * Carries one int, action, as a custom packet, written and read as a VAR_INT.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

/** A suit key action: {@link #NIGHT} or {@link #JET}. */
public record SuitKeyPayload(int action) implements CustomPacketPayload {
    /**
     * These two are the only action values declared here. As VAR_INTs, 0 and 1 each encode in one
     * byte, and decoding returns whatever int was sent.
     */
    public static final int NIGHT = 0;
    public static final int JET = 1;

    public static final Type<SuitKeyPayload> TYPE = new Type<>(Azeotrope.id("suit_key"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SuitKeyPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SuitKeyPayload::action,
            SuitKeyPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
