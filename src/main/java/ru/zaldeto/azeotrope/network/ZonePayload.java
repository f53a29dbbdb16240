package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

/**
 * Dose then radiation, both as VAR_INT, so negative values take five bytes each.
 */
public record ZonePayload(int dose, int radiation) implements CustomPacketPayload {
    public static final Type<ZonePayload> TYPE = new Type<>(Azeotrope.id("zone"));
    /**
     * Neither value is range-checked here, so the receiver must bound them.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ZonePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ZonePayload::dose,
            ByteBufCodecs.VAR_INT, ZonePayload::radiation,
            ZonePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
