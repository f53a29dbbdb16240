package ru.zaldeto.azeotrope.photo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World-wide archive of photo records, capped at {@link #LIMIT} entries.
 *
 * <p>Only the records are kept here; the pixel data lives in
 * {@link PhotoStore}. Stored in the overworld's data storage.
 */
public class PhotoArchive extends SavedData {
    private static final String NAME = "azeotrope_photo_archive";

    public static final int LIMIT = 512;

    private final List<PhotoRec> photos = new ArrayList<>();

    public static SavedData.Factory<PhotoArchive> factory() {
        return new SavedData.Factory<PhotoArchive>(PhotoArchive::new, PhotoArchive::load, null);
    }

    public static PhotoArchive get(ServerLevel anyLevel) {
        // Every dimension shares the one instance kept in the overworld.
        return anyLevel.getServer().overworld().getDataStorage()
            .computeIfAbsent(factory(), NAME);
    }

    public List<PhotoRec> photos() {
        return List.copyOf(photos);
    }

    /** Adds records whose frame isn't archived yet, up to the limit; returns how many were added. */
    public int addAll(List<PhotoRec> incoming) {
        int added = 0;
        for (PhotoRec photo : incoming) {
            // Once the archive is full the rest of the batch is dropped, not rotated in.
            if (photos.size() >= LIMIT)
                break;
            // This is a linear scan per record, giving at most 512 by 512 comparisons per batch.
            if (photos.stream().noneMatch(p -> p.frame().equals(photo.frame()))) {
                photos.add(photo);
                added++;
            }
        }
        if (added > 0)
            setDirty();
        return added;
    }

    /** The picked entries in archive order; duplicates and out-of-range indices are skipped. */
    public List<PhotoRec> pick(List<Integer> indices) {
        List<PhotoRec> out = new ArrayList<>();
        // Sorting makes the output follow archive order instead of request order.
        for (int i : indices.stream().distinct().sorted().toList())
            if (i >= 0 && i < photos.size())
                out.add(photos.get(i));
        return out;
    }

    /** Removes the picked entries. Returns how many were removed. */
    public int remove(List<Integer> indices) {
        List<PhotoRec> gone = pick(indices);
        // removeAll uses record equality, so any other entry equal to a picked one also goes.
        photos.removeAll(gone);
        if (!gone.isEmpty())
            setDirty();
        return gone.size();
    }

    private static PhotoArchive load(CompoundTag tag, HolderLookup.Provider registries) {
        PhotoArchive archive = new PhotoArchive();
        if (!tag.contains("photos"))
            return archive;
        PhotoRec.CODEC.listOf().parse(NbtOps.INSTANCE, tag.get("photos"))
            .resultOrPartial(error -> { })
            .ifPresent(archive.photos::addAll);
        return archive;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        PhotoRec.CODEC.listOf().encodeStart(NbtOps.INSTANCE, photos)
            .result().ifPresent(list -> tag.put("photos", list));
        return tag;
    }
}
