/*
 * Reassembles a photo sent in numbered chunks, keeping one pending buffer per player UUID in a
 * static map. Part 0 sizes the buffer as its own length times the part count. Later parts must
 * arrive in order and land at their index times that first length, and the last part returns the
 * bytes trimmed to what was written. Any invalid part discards the player's pending upload.
 */
package ru.zaldeto.azeotrope.photo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Буфер, в котором фотография собирается по частям, по одной загрузке на
 * игрока.
 */
public final class Uploads {
    /** Предельный размер собранной фотографии: картинка 512×512. */
    public static final int MAX = PhotoImage.sizeOf(512, 512);

    /**
     * data is the full-size buffer, parts is the expected count, and next is the index the next
     * accepted chunk must carry.
     */
    private record Pending(byte[] data, int parts, int next) {
    }

    private static final Map<UUID, Pending> WAITING = new HashMap<>();

    private Uploads() {
    }

    /**
     * Принять часть. Вернёт собранную фотографию на последней, иначе null.
     *
     * Сбой набора стирает и то, что шло до него.
     */
    public static byte[] accept(ServerPlayer player, int part, int parts, byte[] chunk) {
        UUID who = player.getUUID();
        // A call needs 1 to 64 parts and a non-empty chunk.
        if (parts <= 0 || parts > 64 || chunk == null || chunk.length == 0) {
            WAITING.remove(who);
            return null;
        }

        if (part == 0) {
            // The product is computed as a long so chunk length times parts cannot overflow before
            // it is checked against MAX.
            long total = (long) chunk.length * parts;
            if (total > MAX) {
                WAITING.remove(who);
                return null;
            }
            byte[] buffer = new byte[(int) total];
            System.arraycopy(chunk, 0, buffer, 0, chunk.length);
            if (parts == 1) {
                WAITING.remove(who);
                return trim(buffer, chunk.length);
            }
            // A new part 0 replaces any upload the player already had pending.
            WAITING.put(who, new Pending(buffer, parts, 1));
            return null;
        }

        Pending pending = WAITING.get(who);
        if (pending == null || pending.parts() != parts || pending.next() != part) {
            WAITING.remove(who);
            return null;
        }

        // data.length / parts equals the first chunk's length. With a 1000-byte first chunk and 3
        // parts, the buffer is 3000 bytes and part 2 lands at 2000; a 400-byte last chunk then
        // returns 2400 bytes.
        int offset = part * (pending.data().length / parts);
        if (offset + chunk.length > pending.data().length) {
            WAITING.remove(who);
            return null;
        }
        System.arraycopy(chunk, 0, pending.data(), offset, chunk.length);

        if (part + 1 >= parts) {
            WAITING.remove(who);
            return trim(pending.data(), offset + chunk.length);
        }
        // The record is immutable, so advancing next stores a new record around the same buffer.
        WAITING.put(who, new Pending(pending.data(), parts, part + 1));
        return null;
    }

    private static byte[] trim(byte[] buffer, int used) {
        // When every byte was filled, the buffer is returned as it is, without a copy.
        if (used == buffer.length) {
            return buffer;
        }
        byte[] exact = new byte[used];
        System.arraycopy(buffer, 0, exact, 0, used);
        return exact;
    }

    /** Игрок ушёл — забываем его недособранную загрузку. */
    public static void forget(ServerPlayer player) {
        WAITING.remove(player.getUUID());
    }
}
