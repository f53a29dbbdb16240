// Stand-in for Minecraft's ByteBufCodecs: only the members that azeotrope calls.
package net.minecraft.network.codec;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.IntFunction;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.Utf8String;
import net.minecraft.network.VarInt;

/** Stream codecs for plain values, and the operations that build lists and optionals of them. */
public interface ByteBufCodecs {
    /** Longest text a codec-through-JSON value may take on the wire. */
    int MAX_JSON_LENGTH = 262144;

    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, s) -> Utf8String.write(buf, s, maxLength), buf -> Utf8String.read(buf, maxLength));
    }

    /** A VarInt length then the bytes; longer arrays than maxSize are refused both ways. */
    static StreamCodec<ByteBuf, byte[]> byteArray(int maxSize) {
        return StreamCodec.of((buf, bytes) -> {
            if (bytes.length > maxSize) {
                throw new IllegalStateException("Byte array of " + bytes.length + " is longer than allowed (" + maxSize + ")");
            }
            VarInt.write(buf, bytes.length);
            buf.writeBytes(bytes);
        }, buf -> {
            int size = VarInt.read(buf);
            if (size < 0 || size > maxSize) {
                throw new IllegalStateException("Byte array of " + size + " is longer than allowed (" + maxSize + ")");
            }
            byte[] bytes = new byte[size];
            buf.readBytes(bytes);
            return bytes;
        });
    }

    /** A presence flag, then the value when present. */
    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return StreamCodec.of((buf, value) -> {
            buf.writeBoolean(value.isPresent());
            value.ifPresent(v -> codec.encode(buf, v));
        }, buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }

    /** A VarInt count, then each element; more than maxSize elements are refused both ways. */
    static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory, StreamCodec<? super B, V> codec, int maxSize) {
        // Limit failures throw IllegalStateException; Minecraft throws EncoderException on write
        // and DecoderException on read.
        return StreamCodec.of((buf, items) -> {
            if (items.size() > maxSize) {
                throw new IllegalStateException(items.size() + " elements exceed the limit of " + maxSize);
            }
            VarInt.write(buf, items.size());
            for (V item : items) {
                codec.encode(buf, item);
            }
        }, buf -> {
            int size = VarInt.read(buf);
            if (size < 0 || size > maxSize) {
                throw new IllegalStateException(size + " elements exceed the limit of " + maxSize);
            }
            C items = factory.apply(Math.min(size, 65536));
            for (int i = 0; i < size; i++) {
                items.add(codec.decode(buf));
            }
            return items;
        });
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return list(Integer.MAX_VALUE);
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> collection(ArrayList::new, codec, maxSize);
    }

    /** A value written through its Codec as JSON text. */
    static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        // Writes JSON text; Minecraft writes the value as NBT, so these bytes do not match its
        // format.
        return StreamCodec.of((buf, value) -> {
            JsonElement json = codec.encodeStart(JsonOps.INSTANCE, value)
                    .getOrThrow(message -> new IllegalStateException("Failed to encode " + value + ": " + message));
            Utf8String.write(buf, json.toString(), MAX_JSON_LENGTH);
        }, buf -> {
            JsonElement json = JsonParser.parseString(Utf8String.read(buf, MAX_JSON_LENGTH));
            return codec.parse(JsonOps.INSTANCE, json)
                    .getOrThrow(message -> new IllegalStateException("Failed to decode " + json + ": " + message));
        });
    }

    /** As fromCodec; the codecs here look registries up by themselves, so the buffer's access is not needed. */
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        // The buffer's registries are ignored here; Minecraft decodes through RegistryOps built
        // from them.
        StreamCodec<ByteBuf, T> plain = fromCodec(codec);
        return StreamCodec.of(plain::encode, plain::decode);
    }
}
