package ru.zaldeto.azeotrope.photo;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.item.AlbumData;
import ru.zaldeto.azeotrope.item.PhotoSheetItem;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * A photo as shown on a map: its frame id plus the format and tone it is
 * rendered with.
 */
public record MapPhoto(UUID frame, String format, String tone) {
    private static final Codec<MapPhoto> CODEC = RecordCodecBuilder.create(i -> i.group(
        UUIDUtil.CODEC.fieldOf("frame").forGetter(MapPhoto::frame),
        Codec.STRING.fieldOf("format").forGetter(MapPhoto::format),
        Codec.STRING.fieldOf("tone").forGetter(MapPhoto::tone)).apply(i, MapPhoto::new));

    private static final StreamCodec<ByteBuf, MapPhoto> STREAM_CODEC = StreamCodec.composite(
        UUIDUtil.STREAM_CODEC, MapPhoto::frame,
        ByteBufCodecs.stringUtf8(16), MapPhoto::format,
        ByteBufCodecs.stringUtf8(16), MapPhoto::tone,
        MapPhoto::new);

    /** Unknown format or tone ids fall back to the defaults. */
    public MapPhoto {
        // This runs for both codecs, so stored or received ids are normalised on decode.
        format = PhotoFormat.byId(format).id;
        tone = Tone.byId(tone).id;
    }

    /** Up to two photos, each slot optional. */
    public record Pair(Optional<MapPhoto> first, Optional<MapPhoto> second) {
        public static final Pair EMPTY = new Pair(Optional.empty(), Optional.empty());

        private static final Codec<Pair> CODEC = RecordCodecBuilder.create(i -> i.group(
            MapPhoto.CODEC.optionalFieldOf("first").forGetter(Pair::first),
            MapPhoto.CODEC.optionalFieldOf("second").forGetter(Pair::second))
            .apply(i, Pair::new));

        public static final StreamCodec<ByteBuf, Pair> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.optional(MapPhoto.STREAM_CODEC), Pair::first,
            ByteBufCodecs.optional(MapPhoto.STREAM_CODEC), Pair::second,
            Pair::new);

        public boolean isEmpty() {
            return first.isEmpty() && second.isEmpty();
        }

        public int count() {
            return (first.isPresent() ? 1 : 0) + (second.isPresent() ? 1 : 0);
        }

        public Pair with(boolean secondSlot, Optional<MapPhoto> photo) {
            return secondSlot ? new Pair(first, photo) : new Pair(photo, second);
        }

        /** Drop slots whose frame bytes the store does not have. */
        public Pair existing(PhotoStore store) {
            return new Pair(
                first.filter(photo -> store.get(photo.frame()) != null),
                second.filter(photo -> store.get(photo.frame()) != null));
        }

        public static Pair load(CompoundTag tag) {
            // Malformed data becomes an empty pair, and a partial result is discarded.
            return CODEC.parse(NbtOps.INSTANCE, tag).result().orElse(EMPTY);
        }

        /**
         * An encode failure or a non-compound result yields an empty tag instead of throwing.
         */
        public CompoundTag save() {
            return CODEC.encodeStart(NbtOps.INSTANCE, this).result()
                .filter(CompoundTag.class::isInstance).map(CompoundTag.class::cast)
                .orElseGet(CompoundTag::new);
        }
    }

    /**
     * Every photo held in the inventory: instant photos, cyanotypes, fixed
     * photo sheets, the contents of albums and the photo records stored on
     * items. Duplicates collapse, first occurrence order is kept.
     */
    public static List<MapPhoto> inInventory(Inventory inv) {
        // The record's equality on frame, format and tone lets the set drop exact duplicates while
        // keeping insertion order.
        var out = new LinkedHashSet<MapPhoto>();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            // Album stacks are not scanned for PhotoRec memory; only their placed prints count.
            if (stack.is(AzItems.ALBUM.get())) {
                // An album contributes every print placed in it.
                for (AlbumData.Placed placed : AlbumData.of(stack).photos())
                    addPrint(out, placed.photo());
                continue;
            }
            addPrint(out, stack);
            // Stored records always contribute with the COLOUR tone, whatever filter they
            // recorded.
            for (PhotoRec photo : PhotoRec.of(stack))
                add(out, photo.frame(), photo.format(), Tone.COLOUR);
        }
        return List.copyOf(out);
    }

    /** Instant photos and cyanotypes always count; photo sheets only once fixed. */
    private static void addPrint(Set<MapPhoto> out, ItemStack stack) {
        if (stack.is(AzItems.INSTANT_PHOTO.get()) || stack.is(AzItems.CYANOTYPE.get()))
            add(out, stack.getOrDefault(AzDataComponents.FRAME.get(), ""),
                stack.getOrDefault(AzDataComponents.PHOTO_FORMAT.get(), ""), Tone.of(stack));
        else if (stack.getItem() instanceof PhotoSheetItem
            && PhotoSheetItem.stage(stack) == Stage.FIXED)
            add(out, stack.getOrDefault(AzDataComponents.FRAME.get(), ""),
                stack.getOrDefault(AzDataComponents.PHOTO_FORMAT.get(), ""),
                Tone.of(stack));
    }

    private static void add(Set<MapPhoto> out, String frame, String format, Tone tone) {
        // A UUID string is 36 characters, so the "" default is rejected before parsing.
        if (frame.length() != 36)
            return; // not a UUID string, e.g. no frame set
        try {
            // The constructor maps unknown format or tone ids to the defaults.
            out.add(new MapPhoto(UUID.fromString(frame), format, tone.id));
        } catch (IllegalArgumentException ignored) {
            // not a frame UUID
        }
    }
}
