package ru.zaldeto.azeotrope.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

import ru.zaldeto.azeotrope.registry.AzDataComponents;

/**
 * A photo album's book: its title, how many pages it has and every photo laid on them, each with its own
 * page, spot, tilt and scale.
 */
public record AlbumData(String title, int pages, List<Placed> photos) {
    /** Page ceiling. */
    public static final int MAX_PAGES = 16;
    /**
     * Also the list limit the stream codec enforces on the photos it reads.
     */
    public static final int MAX_PHOTOS = 64;
    public static final int MAX_TITLE = 32;

    /** Bounds and default for a photo's scale on the page. */
    public static final float MIN_SCALE = 0.15f;
    public static final float MAX_SCALE = 0.95f;
    public static final float DEFAULT_SCALE = 0.5f;
    /** Width / height of one page. */
    public static final float PAGE_ASPECT = 0.8082192f;

    /**
     * One photo on the page. {@code page} is the page index (0-based); {@code x} and {@code y} are its spot on
     * that page, 0..1 across and down; {@code rot} is its tilt in degrees; {@code scale} is its size on the page.
     */
    public record Placed(int page, float x, float y, float rot, float scale, ItemStack photo) {
        /**
         * Rot and scale are optional on disk, defaulting to 0 and DEFAULT_SCALE, so entries
         * written without them still load.
         */
        public static final Codec<Placed> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("page").forGetter(Placed::page),
                Codec.FLOAT.fieldOf("x").forGetter(Placed::x),
                Codec.FLOAT.fieldOf("y").forGetter(Placed::y),
                Codec.FLOAT.optionalFieldOf("rot", 0f).forGetter(Placed::rot),
                Codec.FLOAT.optionalFieldOf("scale", DEFAULT_SCALE).forGetter(Placed::scale),
                ItemStack.CODEC.fieldOf("photo").forGetter(Placed::photo)
        ).apply(i, Placed::new));
        public static final StreamCodec<RegistryFriendlyByteBuf, Placed> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Placed::page,
                ByteBufCodecs.FLOAT, Placed::x,
                ByteBufCodecs.FLOAT, Placed::y,
                ByteBufCodecs.FLOAT, Placed::rot,
                ByteBufCodecs.FLOAT, Placed::scale,
                ItemStack.STREAM_CODEC, Placed::photo,
                Placed::new);

        /** The same photo, moved, turned and rescaled; the spot is clamped to the page, the scale to its bounds. */
        public Placed moved(int newPage, float nx, float ny, float nrot, float nscale) {
            // Rotation is wrapped into -180..180, so repeated turning never grows the stored
            // angle.
            return new Placed(newPage, Mth.clamp(nx, 0f, 1f), Mth.clamp(ny, 0f, 1f),
                    Mth.wrapDegrees(nrot), Mth.clamp(nscale, MIN_SCALE, MAX_SCALE), photo);
        }
    }

    /**
     * Every field is optional, so a bare or partial component decodes to an empty book rather than
     * failing.
     */
    public static final Codec<AlbumData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("title", "").forGetter(AlbumData::title),
            Codec.INT.optionalFieldOf("pages", 0).forGetter(AlbumData::pages),
            Placed.CODEC.listOf().optionalFieldOf("photos", List.of()).forGetter(AlbumData::photos)
    ).apply(i, AlbumData::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, AlbumData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, AlbumData::title,
            ByteBufCodecs.VAR_INT, AlbumData::pages,
            Placed.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_PHOTOS)), AlbumData::photos,
            AlbumData::new);

    public static final AlbumData EMPTY = new AlbumData("", 0, List.of());

    /** The album's book. An album that still keeps its photos in the stock container component is read as
     *  one photo per page, centred, up to {@link #MAX_PAGES}. */
    public static AlbumData of(ItemStack album) {
        AlbumData own = album.get(AzDataComponents.ALBUM.get());
        // The album's own component wins; the container component is only a fallback for albums
        // that don't have one yet.
        if (own != null) return own;
        ItemContainerContents old = album.get(DataComponents.CONTAINER);
        if (old == null) return EMPTY;
        List<Placed> photos = new ArrayList<>();
        for (ItemStack photo : old.nonEmptyItems()) {
            // At most MAX_PAGES photos are taken, one per page, so with 16 pages the 17th
            // container photo and later ones are left out of the book.
            if (photos.size() >= MAX_PAGES) break;
            // Copied so the book doesn't share stacks with the container contents.
            photos.add(new Placed(photos.size(), 0.5f, 0.42f, 0f, 0.80f, photo.copy()));
        }
        return new AlbumData("", photos.size(), photos);
    }

    /** Save back, and drop the old container component so the book has one home. */
    public static void write(ItemStack album, AlbumData data) {
        album.set(AzDataComponents.ALBUM.get(), data);
        // Removing the container means the next read takes the album component rather than
        // rebuilding from the container.
        album.remove(DataComponents.CONTAINER);
    }

    public int photoCount() {
        return photos.size();
    }
}
