package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

/**
 * Dose, radiation, then the PPM at the player's block, all as VAR_INT, so negative values take
 * five bytes each.
 */
public record ZonePayload(int dose, int radiation, int ppm) implements CustomPacketPayload {
    public static final Type<ZonePayload> TYPE = new Type<>(Azeotrope.id("zone"));
    /**
     * No value is range-checked here, so the receiver must bound them.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ZonePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ZonePayload::dose,
            ByteBufCodecs.VAR_INT, ZonePayload::radiation,
            ByteBufCodecs.VAR_INT, ZonePayload::ppm,
            ZonePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
