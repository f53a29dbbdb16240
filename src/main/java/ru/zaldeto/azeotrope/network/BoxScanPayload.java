/*
 * Request payload that tells the seeker box to scan. It carries no fields, so its codec writes
 * nothing and every decode yields the single shared INSTANCE.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

/** Запрос на сканирование боксом-искателем. */
public record BoxScanPayload() implements CustomPacketPayload {
    public static final Type<BoxScanPayload> TYPE = new Type<>(Azeotrope.id("box_scan"));
    public static final BoxScanPayload INSTANCE = new BoxScanPayload();
    /**
     * A unit codec writes zero bytes and returns INSTANCE when decoding, so comparing decoded
     * payloads by identity always gives true.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BoxScanPayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
