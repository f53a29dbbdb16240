// Stand-in for Minecraft's UUIDUtil: only the members that azeotrope calls.
package net.minecraft.core;

import java.util.UUID;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** Codecs for UUIDs. */
public final class UUIDUtil {
    /** Encodes as the usual dashed text form. */
    public static final Codec<UUID> CODEC = Codec.STRING.comapFlatMap(s -> {
        // Text form here; Minecraft's CODEC uses four ints.
        try {
            return DataResult.success(UUID.fromString(s));
        } catch (IllegalArgumentException e) {
            return DataResult.error(() -> "Invalid UUID " + s);
        }
    }, UUID::toString);

    /** Writes the two longs. */
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of(
            (buf, id) -> {
                buf.writeLong(id.getMostSignificantBits());
                buf.writeLong(id.getLeastSignificantBits());
            },
            buf -> new UUID(buf.readLong(), buf.readLong()));

    private UUIDUtil() {
    }
}
