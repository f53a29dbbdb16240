/*
 * Reply payload for the seeker box, holding a status code, a charge value, up to 16 signals and up
 * to 16 beacons. The status constants NONE, FOUND and EMPTY fill the status field. none() builds
 * an empty reply, and withCharge() copies a reply with a new charge while keeping the same lists.
 */
package ru.zaldeto.azeotrope.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

/** Ответ бокса-искателя: статус, заряд, сигналы и маяки. */
public record BoxBearingPayload(int status, int charge, List<Signal> signals, List<Beacon> beacons) implements CustomPacketPayload {
    /**
     * A beacon at column x, z with kind, number and power, all written as VarInts in that order.
     */
    public record Beacon(int x, int z, int kind, int number, int power) {
        public static final StreamCodec<RegistryFriendlyByteBuf, Beacon> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Beacon::x, ByteBufCodecs.VAR_INT, Beacon::z,
                ByteBufCodecs.VAR_INT, Beacon::kind, ByteBufCodecs.VAR_INT, Beacon::number,
                ByteBufCodecs.VAR_INT, Beacon::power, Beacon::new
        );
    }
    /**
     * Status codes stored in the status field; any other int also passes through the codec
     * unchanged.
     */
    public static final int NONE = 0;
    public static final int FOUND = 1;
    public static final int EMPTY = 2;

    /**
     * A signal at column x, z with a vertical offset dy and a depth; dy can be negative, and a
     * negative VarInt takes five bytes.
     */
    public record Signal(int x, int z, int dy, int depth) {
        public static final net.minecraft.network.codec.StreamCodec<RegistryFriendlyByteBuf, Signal> STREAM_CODEC = net.minecraft.network.codec.StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Signal::x, ByteBufCodecs.VAR_INT, Signal::z,
                ByteBufCodecs.VAR_INT, Signal::dy, ByteBufCodecs.VAR_INT, Signal::depth, Signal::new);
    }

    public static final Type<BoxBearingPayload> TYPE = new Type<>(Azeotrope.id("box_bearing"));

    /**
     * Builds a NONE reply with empty, immutable lists, so it can be sent when there is nothing to
     * report.
     */
    public static BoxBearingPayload none(int charge) {
        return new BoxBearingPayload(NONE, charge, List.of(), List.of());
    }

    /**
     * Both conditions are required: a reply with status FOUND but zero signals returns false, and
     * so does an EMPTY reply, whatever its lists hold.
     */
    public boolean found() {
        return status == FOUND && !signals.isEmpty();
    }

    /**
     * Only the charge changes; status and the same list references are carried into the new
     * record.
     */
    public BoxBearingPayload withCharge(int value) {
        return new BoxBearingPayload(status, value, signals, beacons);
    }

    /**
     * Each list is capped at 16 entries, and a 17th entry makes encoding or decoding throw an
     * exception.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BoxBearingPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, BoxBearingPayload::status,
            ByteBufCodecs.VAR_INT, BoxBearingPayload::charge,
            Signal.STREAM_CODEC.apply(ByteBufCodecs.list(16)), BoxBearingPayload::signals,
            Beacon.STREAM_CODEC.apply(ByteBufCodecs.list(16)), BoxBearingPayload::beacons,
            BoxBearingPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
