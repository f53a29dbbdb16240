/*
 * Defines the wire format and validity rules for map blueprints: named drawings of point strokes,
 * with each entry tied to a dimension and, for received copies, a sender. The codecs nest Point
 * into Stroke, Drawing and Entry, and each caps list and string sizes. The valid() methods add
 * rules the codecs cannot express, such as minimum point counts and world bounds. Edit is a
 * separate payload that carries an action code, a blueprint id, a target name and an optional
 * drawing.
 */
package ru.zaldeto.azeotrope.network;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

/** List of map blueprint entries. */
public record MapBlueprintsPayload(List<MapBlueprintsPayload.Entry> entries) implements CustomPacketPayload {

    /**
     * OWN_LIMIT and INBOX_LIMIT are used only as their sum: 32 + 8 = 40 entries per payload at
     * most.
     */
    public static final int OWN_LIMIT = 32;
    public static final int INBOX_LIMIT = 8;
    public static final int NAME_LIMIT = 48;
    public static final int STROKE_LIMIT = 8;
    public static final int POINT_LIMIT = 32;
    public static final int WORLD_LIMIT = 30_000_000;

    public static final CustomPacketPayload.Type<MapBlueprintsPayload> TYPE =
            new CustomPacketPayload.Type<>(Azeotrope.id("map_blueprints"));

    public static final StreamCodec<RegistryFriendlyByteBuf, MapBlueprintsPayload> STREAM_CODEC = Entry.STREAM_CODEC
            .apply(ByteBufCodecs.list(OWN_LIMIT + INBOX_LIMIT))
            .map(MapBlueprintsPayload::new, MapBlueprintsPayload::entries);

    @Override
    public CustomPacketPayload.Type<MapBlueprintsPayload> type() {
        return TYPE;
    }

    public record Point(int x, int z) {
        private static final StreamCodec<RegistryFriendlyByteBuf, Point> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.INT, Point::x,
                ByteBufCodecs.INT, Point::z,
                Point::new
        );

        /**
         * Bounds are inclusive: 30,000,000 passes and 30,000,001 fails.
         */
        public boolean insideWorld() {
            return x >= -WORLD_LIMIT && x <= WORLD_LIMIT && z >= -WORLD_LIMIT && z <= WORLD_LIMIT;
        }

        public double distanceTo(Point other) {
            // Casting before subtracting avoids int overflow at extreme coordinates; (0,0) to
            // (3,4) gives 5.
            return Math.hypot((double) other.x - x, (double) other.z - z);
        }
    }

    public record Stroke(List<Point> points, boolean closed) {
        private static final StreamCodec<RegistryFriendlyByteBuf, Stroke> STREAM_CODEC = StreamCodec.composite(
                Point.STREAM_CODEC.apply(ByteBufCodecs.list(POINT_LIMIT)), Stroke::points,
                ByteBufCodecs.BOOL, Stroke::closed,
                Stroke::new
        );

        public Stroke {
            // Stores an immutable copy; List.copyOf throws on a null element.
            points = List.copyOf(points);
        }

        public boolean valid() {
            // Closed strokes need three points and open ones two; the upper bound repeats
            // POINT_LIMIT for strokes built directly.
            int min = closed ? 3 : 2;
            if (points.size() < min || points.size() > POINT_LIMIT) {
                return false;
            }
            if (points.stream().anyMatch(point -> !point.insideWorld())) {
                return false;
            }
            for (int i = 1; i < points.size(); i++) {
                if (points.get(i - 1).equals(points.get(i))) {
                    return false;
                }
            }
            // The adjacency check alone misses (0,0),(1,0),(0,0): a closed stroke must also have
            // three distinct points, which this one lacks.
            return !closed || points.stream().distinct().limit(3).count() == 3;
        }

        public double length() {
            // The closing segment counts only when closed: (0,0),(3,0),(3,4) is 3 + 4 open, plus 5
            // closed for 12. getLast throws on an empty closed stroke.
            double sum = closed ? points.getLast().distanceTo(points.getFirst()) : 0.0D;
            for (int i = 1; i < points.size(); i++) {
                sum += points.get(i - 1).distanceTo(points.get(i));
            }
            return sum;
        }
    }

    public record Drawing(String name, List<Stroke> strokes) {
        private static final StreamCodec<RegistryFriendlyByteBuf, Drawing> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.stringUtf8(NAME_LIMIT), Drawing::name,
                Stroke.STREAM_CODEC.apply(ByteBufCodecs.list(STROKE_LIMIT)), Drawing::strokes,
                Drawing::new
        );

        public Drawing {
            strokes = List.copyOf(strokes);
        }

        public boolean valid() {
            // Short-circuits in order: a non-blank name of at most NAME_LIMIT chars without ISO
            // control characters or code point 167, then one to STROKE_LIMIT strokes, then each
            // stroke's own check.
            return !name.isBlank()
                    && name.length() <= NAME_LIMIT
                    && !strokes.isEmpty()
                    && name.chars().noneMatch(c -> Character.isISOControl(c) || c == 167)
                    && strokes.size() <= STROKE_LIMIT
                    && strokes.stream().allMatch(Stroke::valid);
        }
    }

    /** One blueprint — the sender name is non-empty for inbox copies. */
    public record Entry(UUID id, String dimension, String sender, Drawing drawing) {
        /**
         * The dimension is capped at 128 chars and the sender at 32; longer strings fail to
         * encode.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, Entry> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Entry::id,
                ByteBufCodecs.stringUtf8(128), Entry::dimension,
                ByteBufCodecs.stringUtf8(32), Entry::sender,
                Drawing.STREAM_CODEC, Entry::drawing,
                Entry::new
        );

        public boolean incoming() {
            return !sender.isEmpty();
        }
    }

    /** Blueprint edit request. */
    public record Edit(int action, UUID id, String target, Optional<Drawing> drawing) implements CustomPacketPayload {
        /**
         * Action codes travel as a plain var-int; the codec does not restrict them to these six
         * values.
         */
        public static final int CREATE = 0;
        public static final int UPDATE = 1;
        public static final int REMOVE = 2;
        public static final int ACCEPT = 3;
        public static final int SHARE = 4;
        public static final int IMPORT = 5;
        /** Empty id for requests that have none yet. */
        public static final UUID NEW_ID = new UUID(0L, 0L);

        public static final CustomPacketPayload.Type<Edit> TYPE =
                new CustomPacketPayload.Type<>(Azeotrope.id("map_blueprint_edit"));

        /**
         * A presence flag precedes the optional drawing, so a request without one sends only that
         * flag.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Edit> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Edit::action,
                UUIDUtil.STREAM_CODEC, Edit::id,
                ByteBufCodecs.stringUtf8(32), Edit::target,
                ByteBufCodecs.optional(Drawing.STREAM_CODEC), Edit::drawing,
                Edit::new
        );

        @Override
        public CustomPacketPayload.Type<Edit> type() {
            return TYPE;
        }
    }
}
