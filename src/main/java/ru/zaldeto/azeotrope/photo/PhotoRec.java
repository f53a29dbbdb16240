/*
 * Describes one shot as four strings: frame id, format, lens and filter. CODEC is used for saved
 * data and STREAM_CODEC for the network. of and put read and replace the photo-memory list on an
 * item stack. print and imprint copy a record's fields onto an instant photo's components.
 */
package ru.zaldeto.azeotrope.photo;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * A record of one shot stored on an item: which frame it is and the format,
 * lens and filter it was taken with.
 */
public record PhotoRec(
    String frame, String format, String lens, String filter) {

    /**
     * Only frame is required; missing format, lens or filter decode as "", which shape() then
     * reads as SQUARE.
     */
    public static final Codec<PhotoRec> CODEC = RecordCodecBuilder.create(i -> i.group(
        Codec.STRING.fieldOf("frame").forGetter(PhotoRec::frame),
        Codec.STRING.optionalFieldOf("format", "").forGetter(PhotoRec::format),
        Codec.STRING.optionalFieldOf("lens", "").forGetter(PhotoRec::lens),
        Codec.STRING.optionalFieldOf("filter", "").forGetter(PhotoRec::filter))
        .apply(i, PhotoRec::new));

    /**
     * Writes all four strings in this fixed order, so both ends must use the same field order.
     */
    public static final StreamCodec<ByteBuf, PhotoRec> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.STRING_UTF8, PhotoRec::frame,
        ByteBufCodecs.STRING_UTF8, PhotoRec::format,
        ByteBufCodecs.STRING_UTF8, PhotoRec::lens,
        ByteBufCodecs.STRING_UTF8, PhotoRec::filter,
        PhotoRec::new);

    /**
     * Sends a whole photo-memory list as one value.
     */
    public static final StreamCodec<ByteBuf, List<PhotoRec>> LIST_STREAM_CODEC =
        STREAM_CODEC.apply(ByteBufCodecs.list());

    public static List<PhotoRec> of(ItemStack stack) {
        // A stack without the component yields an empty immutable list.
        return stack.getOrDefault(AzDataComponents.PHOTO_MEMORY.get(), List.of());
    }

    public static void put(ItemStack stack, List<PhotoRec> photos) {
        // An empty list removes the component instead of storing one, leaving the same state that
        // of() reads as empty.
        if (photos.isEmpty())
            stack.remove(AzDataComponents.PHOTO_MEMORY.get());
        else
            stack.set(AzDataComponents.PHOTO_MEMORY.get(), List.copyOf(photos));
    }

    public PhotoFormat shape() {
        // Unknown or empty format ids fall back to SQUARE through byId.
        return PhotoFormat.byId(format);
    }

    /** This record printed as a fresh instant photo. */
    public ItemStack print() {
        return imprint(new ItemStack(AzItems.INSTANT_PHOTO.get()));
    }

    /** Stamp this record's frame, format, lens and filter onto the given stack. */
    public ItemStack imprint(ItemStack photo) {
        // Mutates and returns the passed stack; the strings are stored as they are, without
        // checking that the frame exists.
        photo.set(AzDataComponents.FRAME.get(), frame);
        photo.set(AzDataComponents.PHOTO_FORMAT.get(), format);
        photo.set(AzDataComponents.PHOTO_LENS.get(), lens);
        photo.set(AzDataComponents.PHOTO_FILTER.get(), filter);
        return photo;
    }
}
