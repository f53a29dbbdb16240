/*
 * Carries the Ostwald screen's state as one record, serialised through a DataFixerUpper Codec
 * rather than field-by-field stream codecs. The record codec maps each component to a named field.
 * The stream codec wraps it so the packet is written as NBT using the buffer's registry access.
 */
package ru.zaldeto.azeotrope.network;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

/**
 * Ostwald screen state: stage, log, charge, the pending message with its options and
 * serials, plus warmup / mood / colour.
 */
public record OstwaldUiPayload(int stage, int autonomy, boolean big, List<String> log, int energy, int capacity,
                               String pending, List<String> options, int serial, int seen,
                               int warmup, int mood, boolean colour) implements CustomPacketPayload {
    public static final Type<OstwaldUiPayload> TYPE = new Type<>(Azeotrope.id("ostwald_ui"));
    /**
     * The first six fields are required, so decoding data that lacks one of them fails. The other
     * seven fall back to an empty string, an empty list, 0 or false when absent. Neither log nor
     * options has a size cap here.
     */
    public static final Codec<OstwaldUiPayload> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("stage").forGetter(OstwaldUiPayload::stage),
            Codec.INT.fieldOf("autonomy").forGetter(OstwaldUiPayload::autonomy),
            Codec.BOOL.fieldOf("big").forGetter(OstwaldUiPayload::big),
            Codec.STRING.listOf().fieldOf("log").forGetter(OstwaldUiPayload::log),
            Codec.INT.fieldOf("energy").forGetter(OstwaldUiPayload::energy),
            Codec.INT.fieldOf("capacity").forGetter(OstwaldUiPayload::capacity),
            Codec.STRING.optionalFieldOf("pending", "").forGetter(OstwaldUiPayload::pending),
            Codec.STRING.listOf().optionalFieldOf("options", List.of()).forGetter(OstwaldUiPayload::options),
            Codec.INT.optionalFieldOf("serial", 0).forGetter(OstwaldUiPayload::serial),
            Codec.INT.optionalFieldOf("seen", 0).forGetter(OstwaldUiPayload::seen),
            Codec.INT.optionalFieldOf("warmup", 0).forGetter(OstwaldUiPayload::warmup),
            Codec.INT.optionalFieldOf("mood", 0).forGetter(OstwaldUiPayload::mood),
            Codec.BOOL.optionalFieldOf("colour", false).forGetter(OstwaldUiPayload::colour)
    ).apply(i, OstwaldUiPayload::new));
    /**
     * Encoding and decoding throw if the codec reports an error.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OstwaldUiPayload> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
