/*
 * Stores every photo blob under a random UUID in one SavedData held by the overworld. put
 * registers a blob and marks the data dirty. save writes the blobs as a compound keyed by UUID
 * strings, and load reads them back.
 */
package ru.zaldeto.azeotrope.photo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * All captured photo pixels, keyed by a random frame id. Kept in the
 * overworld's data storage; every photo is persisted indefinitely.
 */
public class PhotoStore extends SavedData {
    private static final String NAME = "azeotrope_photos";

    /**
     * Blobs are kept exactly as put received them; nothing here checks their format.
     */
    private final Map<UUID, byte[]> photos = new HashMap<>();

    public static SavedData.Factory<PhotoStore> factory() {
        return new SavedData.Factory<PhotoStore>(PhotoStore::new, PhotoStore::load, null);
    }

    /**
     * Always resolves to the overworld's storage, so every dimension shares one store.
     */
    public static PhotoStore get(ServerLevel anyLevel) {
        return anyLevel.getServer().overworld().getDataStorage()
            .computeIfAbsent(factory(), NAME);
    }

    public UUID put(byte[] blob) {
        // Each put gets a fresh random id, so storing the same bytes twice makes two entries.
        UUID id = UUID.randomUUID();
        photos.put(id, blob);
        // Without this, the new blob would not be written at the next save.
        setDirty();
        return id;
    }

    public byte[] get(UUID id) {
        // A null or unknown id both give null, which callers treat as a missing frame.
        return id == null ? null : photos.get(id);
    }

    public int size() {
        return photos.size();
    }

    private static PhotoStore load(CompoundTag tag, HolderLookup.Provider registries) {
        PhotoStore store = new PhotoStore();
        // An absent "photos" key reads as an empty compound, so a fresh tag loads an empty store.
        CompoundTag all = tag.getCompound("photos");
        for (String key : all.getAllKeys()) {
            try {
                // A value that is not a byte array reads as an empty array.
                store.photos.put(UUID.fromString(key), all.getByteArray(key));
            } catch (IllegalArgumentException ignored) {
                // Skip keys that are not UUIDs.
            }
        }
        return store;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag all = new CompoundTag();
        // Keys use UUID.toString, which is the form load parses back.
        for (Map.Entry<UUID, byte[]> entry : photos.entrySet())
            all.putByteArray(entry.getKey().toString(), entry.getValue());
        tag.put("photos", all);
        return tag;
    }
}
