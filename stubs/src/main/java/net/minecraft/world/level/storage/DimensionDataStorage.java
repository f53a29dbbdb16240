// Stand-in for Minecraft's DimensionDataStorage: a level's SavedData by name, read from and written to
// <world>/<dimension>/data/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            set(name, data);
        }
        return data;
    }

    /** The data from the cache or from its file; null when there is neither. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) return (T) cached;
        Path file = file(name);
        if (!Files.isRegularFile(file)) return null;
        try (InputStream in = new GZIPInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            CompoundTag root = NbtIo.read(new DataInputStream(in));
            // The factory's fix type goes unused and no data version is read, so old data is not
            // upgraded as it is in Minecraft.
            T data = factory.deserializer().apply(root.getCompound("data"), registries);
            cache.put(name, data);
            return data;
        } catch (IOException e) {
            // This throws, where Minecraft logs the failure and returns null.
            throw new UncheckedIOException("Could not read saved data " + file, e);
        }
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    /** Writes every dirty data to its file. */
    public void save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            SavedData data = e.getValue();
            if (!data.isDirty()) continue;
            CompoundTag root = new CompoundTag();
            // No DataVersion is written beside the data tag, unlike Minecraft's files.
            root.put("data", data.save(new CompoundTag(), registries));
            Path file = file(e.getKey());
            try {
                Files.createDirectories(file.getParent());
                try (OutputStream out = new GZIPOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
                    DataOutputStream dos = new DataOutputStream(out);
                    NbtIo.write(root, dos);
                    dos.flush();
                }
            } catch (IOException ex) {
                // This throws, where Minecraft logs a failed write.
                throw new UncheckedIOException("Could not write saved data " + file, ex);
            }
            data.setDirty(false);
        }
    }

    private Path file(String name) {
        return dataFolder.resolve(name + ".dat");
    }
}
