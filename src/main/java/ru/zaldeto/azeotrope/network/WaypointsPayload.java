package ru.zaldeto.azeotrope.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.photo.MapPhoto;

/**
 * A player's whole set of map waypoints, plus the helpers that read and write the packed
 * mark style (colour, hidden flag and shape in one int).
 */
public record WaypointsPayload(List<Waypoint> waypoints) implements CustomPacketPayload {

    /**
     * Flag for a truecolour mark: RGB | 0xRRGGBB. Without it the low bits index
     * {@link #COLOURS}.
     */
    public static final int RGB = 0x1000000;

    /**
     * The colour field packs the RGB flag, the HIDDEN flag and a 4-bit shape, read through the
     * static helpers below.
     */
    public record Waypoint(int id, String dim, int x, int z, int colour, String name, MapPhoto.Pair photos) {
        /**
         * These six fields have no photos; dim is capped at 128 characters and name at 64, which
         * is wider than NAME_MAX.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, Waypoint> BASE_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Waypoint::id,
                ByteBufCodecs.stringUtf8(128), Waypoint::dim,
                ByteBufCodecs.VAR_INT, Waypoint::x,
                ByteBufCodecs.VAR_INT, Waypoint::z,
                ByteBufCodecs.VAR_INT, Waypoint::colour,
                ByteBufCodecs.stringUtf8(64), Waypoint::name,
                (id, dim, x, z, colour, name) -> new Waypoint(id, dim, x, z, colour, name)
        );
        /**
         * Writes the base fields, then the photo pair; on read, the six-field constructor's empty
         * pair is replaced by the decoded pair.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Waypoint> STREAM_CODEC = StreamCodec.composite(
                BASE_CODEC, mark -> mark,
                MapPhoto.Pair.STREAM_CODEC, Waypoint::photos,
                Waypoint::withPhotos
        );

        /** A fresh mark with no photos. */
        public Waypoint(int id, String dim, int x, int z, int colour, String name) {
            // A mark built without photos always gets MapPhoto.Pair.EMPTY, never null.
            this(id, dim, x, z, colour, name, MapPhoto.Pair.EMPTY);
        }

        public Waypoint withPhotos(MapPhoto.Pair pair) {
            return new Waypoint(id, dim, x, z, colour, name, pair);
        }
    }

    /** Fixed ARGB colours for marks that are not truecolour. */
    public static final int[] COLOURS = {
            -2055349, -2077877, -11820064, -859828, -2065713, -1, -6591520, -11804472,
    };

    /** Flag for a mark that is hidden. */
    public static final int HIDDEN = 0x2000000;

    /** The mark shape, 4 bits at {@link #SHAPE_SHIFT}. */
    public static final int SHAPE_SHIFT = 26;
    /**
     * Bits 26 to 29, so shape, HIDDEN at bit 25 and RGB at bit 24 never overlap.
     */
    public static final int SHAPE_MASK = 0xF << SHAPE_SHIFT;
    public static final int SHAPES = 16;
    public static final int SHAPE_DOT = 0;
    public static final int SHAPE_DIAMOND = 1;
    public static final int SHAPE_CROSS = 2;
    public static final int SHAPE_PIN = 3;
    public static final int SHAPE_QUESTION = 4;
    public static final int SHAPE_BIOHAZARD = 5;
    public static final int SHAPE_FLAG = 6;
    public static final int SHAPE_HOME = 7;
    public static final int SHAPE_PICKAXE = 8;
    public static final int SHAPE_ANCHOR = 9;
    public static final int SHAPE_RADIATION = 10;
    public static final int SHAPE_FLASK = 11;
    public static final int SHAPE_FACTORY = 12;
    public static final int SHAPE_CAMERA = 13;
    public static final int SHAPE_LIGHTNING = 14;
    public static final int SHAPE_WARNING = 15;

    /** The marks one list may hold. */
    public static final int LIMIT = 64;
    /** Cap on the mark's title length. */
    public static final int NAME_MAX = 32;

    /** The default style of a new mark: a preset truecolour, picked by count, with the pin shape. */
    public static int newStyle(int count) {
        // The preset cycles with count, so count 5 reuses PRESETS[0]; a negative count would
        // throw.
        return withShape(RGB | PRESETS[count % PRESETS.length], SHAPE_PIN);
    }

    /**
     * What a recipient keeps of a shared mark: the colour (made visible) if copied, and the
     * shape if copied, otherwise the pin.
     */
    public static int sharedStyle(int style, boolean copyColour, boolean copyIcon) {
        // Without copyColour the base is 0, which argb maps to COLOURS[0], and HIDDEN is cleared
        // in both cases.
        return withShape(copyColour ? withHidden(style, false) : 0, copyIcon ? shape(style) : SHAPE_PIN);
    }

    /** The starting colours for new marks, as RGB. */
    public static final int[] PRESETS = {
            10557464, 4302560, 3129201,
            15245900, 16777215,
    };

    public static int shape(int colour) {
        // The unsigned shift keeps a shape in the top bits positive, so the result is always 0 to
        // 15.
        int shape = (colour & SHAPE_MASK) >>> SHAPE_SHIFT;
        return shape < SHAPES ? shape : SHAPE_DOT;
    }

    public static int withShape(int colour, int shape) {
        // The shape is clamped to 0 to 15, so 20 becomes 15 and -1 becomes 0, and the other bits
        // are kept.
        return (colour & ~SHAPE_MASK) | (Math.max(0, Math.min(SHAPES - 1, shape)) << SHAPE_SHIFT & SHAPE_MASK);
    }

    public static boolean hidden(int colour) {
        return (colour & HIDDEN) != 0;
    }

    public static int withHidden(int colour, boolean hidden) {
        return hidden ? colour | HIDDEN : colour & ~HIDDEN;
    }

    /** The opaque ARGB of a mark colour: truecolour as-is, otherwise looked up in {@link #COLOURS}. */
    public static int argb(int colour) {
        // Flags are stripped first so the top byte test sees only the RGB flag.
        colour &= ~(HIDDEN | SHAPE_MASK);
        // Example: RGB | 0x123456 gives 0xFF123456; a top byte holding anything besides exactly
        // 0x01 goes to the palette.
        if ((colour & 0xFF000000) == RGB) return 0xFF000000 | (colour & 0x00FFFFFF);
        // floorMod keeps negative or large indices in range, so -1 maps to index 7.
        return COLOURS[Math.floorMod(colour, COLOURS.length)];
    }

    /**
     * A colour in canonical form: the {@link #HIDDEN} flag and the shape kept, truecolour kept
     * as-is and any other colour reduced to its index into {@link #COLOURS}.
     */
    public static int clean(int colour) {
        // Hidden and shape are saved before the flags are stripped, then restored afterwards.
        int hidden = colour & HIDDEN;
        int shape = shape(colour);
        colour &= ~(HIDDEN | SHAPE_MASK);
        // A non-truecolour value such as 10 is reduced to 10 mod 8, giving 2.
        int base = (colour & 0xFF000000) == RGB ? colour : Math.floorMod(colour, COLOURS.length);
        return withShape(hidden | base, shape);
    }


    public static final Type<WaypointsPayload> TYPE = new Type<>(Azeotrope.id("waypoints"));
    /**
     * A list longer than LIMIT, which is 64, fails to decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WaypointsPayload> STREAM_CODEC = StreamCodec.composite(
            Waypoint.STREAM_CODEC.apply(ByteBufCodecs.list(LIMIT)), WaypointsPayload::waypoints,
            WaypointsPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
