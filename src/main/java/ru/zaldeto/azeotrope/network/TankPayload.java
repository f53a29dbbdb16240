/*
 * Carries a single int, tank, as a custom packet, written and read as a VAR_INT.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

public record TankPayload(int tank) implements CustomPacketPayload {
    public static final Type<TankPayload> TYPE = new Type<>(Azeotrope.id("tank"));
    /**
     * A tank of 300 needs two VAR_INT bytes, since one byte holds only 0 to 127, and a negative
     * tank takes five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TankPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, TankPayload::tank,
            TankPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
