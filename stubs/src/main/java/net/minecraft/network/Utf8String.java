// Stand-in for Minecraft's Utf8String: only the members that azeotrope calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/** Strings as a VarInt byte length then UTF-8 bytes, limited to maxLength characters. */
public final class Utf8String {
    private Utf8String() {
    }

    public static String read(ByteBuf buf, int maxLength) {
        int bytes = VarInt.read(buf);
        if (bytes < 0 || bytes > maxLength * 3) {
            // This stub throws IllegalStateException, unlike Minecraft's Utf8String, which throws
            // netty's DecoderException.
            throw new IllegalStateException("String of " + bytes + " bytes is longer than allowed (" + maxLength * 3 + ")");
        }
        if (bytes > buf.readableBytes()) {
            throw new IllegalStateException("String of " + bytes + " bytes but only " + buf.readableBytes() + " left");
        }
        String value = buf.toString(buf.readerIndex(), bytes, StandardCharsets.UTF_8);
        buf.skipBytes(bytes);
        if (value.length() > maxLength) {
            throw new IllegalStateException("String of " + value.length() + " chars is longer than allowed (" + maxLength + ")");
        }
        return value;
    }

    public static void write(ByteBuf buf, CharSequence value, int maxLength) {
        if (value.length() > maxLength) {
            // This stub throws IllegalStateException, unlike Minecraft's Utf8String, which throws
            // netty's EncoderException.
            throw new IllegalStateException("String of " + value.length() + " chars is longer than allowed (" + maxLength + ")");
        }
        byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
        VarInt.write(buf, bytes.length);
        buf.writeBytes(bytes);
    }
}
