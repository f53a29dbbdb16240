/*
 * Finds every payload record by listing the class files next to ZonePayload, and builds a sample
 * of each by reflection using distinct values. Each sample is delivered through
 * NetworkRegistry.deliver, first toward the server and, if it is not registered for that
 * direction, the other way. The copy is then compared to the original by structure, and, only if
 * that differs, by encoded bytes. A second test sends map teleport requests and checks that a
 * survival player stays put while a creative one lands on the ground, clamped in x.
 */
package ru.zaldeto.azeotrope.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.RecordComponent;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** Every payload the mod registers crosses the wire intact; the map's teleport request acts for creative players. */
class PayloadsTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts this counter at 1;
     * every sample() call takes the next value.
     */
    private int next = 1;

    // A value for each record component, different from field to field.
    private Object sample(Type type) throws ReflectiveOperationException {
        // Only the first type argument is used; a List gets two samples and an Optional one
        // present value, and any other generic type is rejected.
        if (type instanceof ParameterizedType p) {
            Type arg = p.getActualTypeArguments()[0];
            if (p.getRawType() == List.class) return List.of(sample(arg), sample(arg));
            if (p.getRawType() == Optional.class) return Optional.of(sample(arg));
            throw new IllegalArgumentException("no sample for " + type);
        }
        Class<?> c = (Class<?>) type;
        int n = next++;
        if (c == int.class || c == Integer.class) return n;
        // Shifting by 33 puts the value above the int range (for example, n = 3 gives
        // 25769803776), so a codec that kept only 32 bits would be caught.
        if (c == long.class) return (long) n << 33;
        // The fractions 0.25 and 0.125 are exact in binary, so values compare equal after the
        // round trip.
        if (c == float.class) return n + 0.25f;
        if (c == double.class) return n + 0.125;
        if (c == boolean.class) return n % 2 == 0;
        if (c == String.class) return "s" + n;
        // A name-based UUID built from one byte of n, so different n below 256 give different
        // UUIDs.
        if (c == UUID.class) return UUID.nameUUIDFromBytes(new byte[] {(byte) n});
        if (c == byte[].class) return new byte[] {(byte) n, 7, (byte) -n};
        // The constant is chosen by n modulo the number of constants, so it varies from one field
        // to the next.
        if (c.isEnum()) return c.getEnumConstants()[n % c.getEnumConstants().length];
        // A nested record is built by sampling each of its components in turn and calling the
        // canonical constructor found by the components' raw types.
        if (c.isRecord()) {
            RecordComponent[] parts = c.getRecordComponents();
            Object[] args = new Object[parts.length];
            Class<?>[] types = new Class<?>[parts.length];
            for (int i = 0; i < parts.length; i++) {
                args[i] = sample(parts[i].getGenericType());
                types[i] = parts[i].getType();
            }
            return c.getDeclaredConstructor(types).newInstance(args);
        }
        throw new IllegalArgumentException("no sample for " + c);
    }

    // Records compared field by field, arrays by content.
    private static Object shape(Object value) throws ReflectiveOperationException {
        // Arrays only compare by identity, so byte arrays become their string form; Lists and
        // Optionals become lists of shapes, and records become their class name followed by their
        // component shapes.
        if (value instanceof byte[] bytes) return Arrays.toString(bytes);
        if (value instanceof List<?> list) {
            List<Object> out = new ArrayList<>();
            for (Object o : list) out.add(shape(o));
            return out;
        }
        if (value instanceof Optional<?> o) return o.isPresent() ? List.of(shape(o.get())) : List.of();
        if (value != null && value.getClass().isRecord()) {
            List<Object> out = new ArrayList<>(List.of(value.getClass().getName()));
            for (RecordComponent part : value.getClass().getRecordComponents()) {
                out.add(shape(part.getAccessor().invoke(value)));
            }
            return out;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static byte[] bytes(CustomPacketPayload payload) throws ReflectiveOperationException {
        // Reads the public static STREAM_CODEC field of the payload's class; getField throws if
        // that field is absent.
        var codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>)
                payload.getClass().getField("STREAM_CODEC").get(null);
        // The buffer is given the built-in registry access for codec parts that need registries;
        // every byte written is returned.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILTIN);
        codec.encode(buf, payload);
        return ByteBufUtil.getBytes(buf);
    }

    private static List<Class<?>> payloadClasses() throws Exception {
        // Needs the payload classes to sit as files in a directory, since the path is built from
        // the resource's URI.
        Path dir = Path.of(ZonePayload.class.getResource("ZonePayload.class").toURI()).getParent();
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.list(dir)) {
            // Sorted so the classes are found in a stable order; removing ".class" (6 characters)
            // gives the simple class name.
            for (Path file : files.sorted().toList()) {
                String name = file.getFileName().toString();
                if (!name.endsWith(".class")) continue;
                Class<?> c = Class.forName("ru.zaldeto.azeotrope.network." + name.substring(0, name.length() - 6));
                // Only records that implement CustomPacketPayload and have a public static TYPE
                // field count as payloads.
                if (c.isRecord() && CustomPacketPayload.class.isAssignableFrom(c)
                        && Modifier.isStatic(c.getField("TYPE").getModifiers())) {
                    found.add(c);
                }
            }
        }
        return found;
    }

    @Test
    void everyRegisteredPayloadRoundTripsThroughItsCodec() throws Exception {
        Launcher game = Launcher.start(false);
        List<Class<?>> types = payloadClasses();
        // The exact count of payloads; adding or removing one means changing this number, and on
        // failure the message lists the classes found.
        assertEquals(43, types.size(), types.toString());
        for (Class<?> type : types) {
            CustomPacketPayload payload = (CustomPacketPayload) sample(type);
            CustomPacketPayload copy;
            try {
                // The true argument sends the payload toward the server; a payload not registered
                // that way throws this exact message and is then delivered the other way.
                copy = NetworkRegistry.deliver(payload, null, true);
            } catch (IllegalStateException notToServer) {
                assertEquals(payload.type().id() + " is not registered to go to the server",
                        notToServer.getMessage());
                copy = NetworkRegistry.deliver(payload, null, false);
            }
            assertNotNull(copy, type.getName());
            // The bytes are compared only when the shapes differ, so a value whose type lacks
            // content equality still passes if it encodes identically.
            if (!shape(payload).equals(shape(copy))) {
                assertArrayEquals(bytes(payload), bytes(copy), type.getName() + " changed on the way: " + copy);
            }
        }
        game.stop();
    }

    @Test
    void mapTeleportMovesOnlyCreativePlayersOntoTheGround() {
        Launcher game = Launcher.start(false);
        ServerPlayer player = game.player();
        BlockPos pillar = new BlockPos(40, -60, -30);
        // Stone fills y -60 to -58, so the top of the pillar is -57, which is pillar.above(3).
        for (int y = 0; y < 3; y++) game.level().setBlock(pillar.above(y), Blocks.STONE.defaultBlockState(), 3);
        PacketDistributor.sendToServer(new MapTeleportPayload(40, -30));
        // Without instabuild, the request is ignored and the player stays in the block at 0.5,
        // -60, 0.5.
        assertEquals(BlockPos.containing(0.5, -60, 0.5), player.blockPosition(), "survival players stay");
        player.getAbilities().instabuild = true;
        PacketDistributor.sendToServer(new MapTeleportPayload(40, -30));
        assertEquals(pillar.above(3), player.blockPosition(), "on top of the pillar");
        // The player is placed at the centre of the block: 40 + 0.5.
        assertEquals(40.5, player.getX());
        // An x of Integer.MAX_VALUE is clamped to 29,999,000.5, and the player lands at y -60 in
        // that column.
        PacketDistributor.sendToServer(new MapTeleportPayload(Integer.MAX_VALUE, 5));
        assertEquals(29_999_000.5, player.getX(), "clamped to the world's edge");
        assertEquals(-60, player.getBlockY());
        game.stop();
    }
}
