/*
 * Keeps the explored map of one folder in memory as three per-chunk arrays (ground height, surface
 * colour and top height) and saves them as gzip region files of 32×32 chunks, with the map layers
 * in a separate file. Regions are read lazily: ensure reads a region the first time it is touched,
 * and put calls ensure before storing so that a later save writes the whole region and not just
 * the new chunks. save rewrites only regions in the dirty set, writing each to a temporary file
 * first, and skips regions whose file failed to read. Heights are stored relative to minY and
 * rebased to the current minY when read.
 */
package ru.zaldeto.azeotrope.client.atlas;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.world.level.ChunkPos;

import ru.zaldeto.azeotrope.Azeotrope;

/** Хранилище атласа: регионы 32×32 чанка в отдельных сжатых файлах;
 *  слои карты — в отдельном файле layers.bin.gz. */
final class AtlasStore {
    static final int REGION = 32;     // чанков на сторону
    private static final int MAGIC_REGION = 0x415A5231; // "AZR1"

    final Path dir;
    /**
     * Lowest world height. Stored heights are offsets from it, and save writes it into each region
     * header so that ensure can rebase values saved under another minY.
     */
    final int minY;

    /**
     * Per-chunk column data keyed by the ChunkPos long, with 256 columns per array. A ground value
     * whose low 15 bits are 0x7FFF is drawn as no data, and the top bit is a flag that shift
     * keeps.
     */
    final Long2ObjectOpenHashMap<short[]> ground = new Long2ObjectOpenHashMap<>();
    final Long2ObjectOpenHashMap<int[]> colour = new Long2ObjectOpenHashMap<>();
    /** Верх (с учётом вод) — для рельефных оттенков; null → пишется ground. */
    final Long2ObjectOpenHashMap<short[]> top = new Long2ObjectOpenHashMap<>();
    /** Регионы, попытка чтения которых уже была (файла может не быть). */
    private final LongOpenHashSet loaded = new LongOpenHashSet();
    /** Регионы, в которых реально есть данные. */
    private final LongOpenHashSet withData = new LongOpenHashSet();
    /** Регионы, изменённые с прошлого сохранения. */
    private final LongOpenHashSet dirty = new LongOpenHashSet();
    /** Регионы, файл которых не удалось прочитать целиком; их файлы не перезаписываются. */
    private final LongOpenHashSet unreadable = new LongOpenHashSet();

    AtlasStore(Path dir, int minY) {
        this.dir = dir;
        this.minY = minY;
    }

    /**
     * Floor division keeps negative chunks in the right region: chunk x −1 gives region −1 and
     * chunk x 33 gives region 1, while truncating division would put −1 into region 0.
     */
    static long regionOfChunk(long chunkKey) {
        return ChunkPos.asLong(Math.floorDiv(ChunkPos.getX(chunkKey), REGION),
                Math.floorDiv(ChunkPos.getZ(chunkKey), REGION));
    }

    private Path regionFile(long region) {
        return dir.resolve("r." + ChunkPos.getX(region) + "." + ChunkPos.getZ(region) + ".bin.gz");
    }

    /**
     * Runs at most once per region because loaded.add returns false on a repeat, and a missing
     * file still counts as loaded. Each record is a chunk key followed by 256 ground shorts, 256
     * colour ints and 256 top shorts.
     */
    void ensure(long region) {
        if (!loaded.add(region)) return;
        Path file = regionFile(region);
        if (!Files.exists(file)) return;
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
            if (in.readInt() != MAGIC_REGION) { unreadable.add(region); return; }
            int savedMin = in.readInt();
            int n = in.readInt();
            // The record count read from the file is capped at the 1024 chunks a region can hold.
            for (int i = 0; i < n && i < REGION * REGION; i++) {
                long key = in.readLong();
                short[] g = new short[256];
                int[] c = new int[256];
                short[] t = new short[256];
                for (int j = 0; j < 256; j++) g[j] = shift(in.readShort(), savedMin);
                for (int j = 0; j < 256; j++) c[j] = in.readInt();
                for (int j = 0; j < 256; j++) t[j] = shift(in.readShort(), savedMin);
                // Уже сохранённое в текущей сессии новее файла — не затираем
                if (!ground.containsKey(key)) {
                    ground.put(key, g);
                    colour.put(key, c);
                    top.put(key, t);
                }
                // A region counts as having data only when its file holds at least one chunk
                // record.
                withData.add(region);
            }
        } catch (IOException ex) {
            // Marking the region unreadable stops save from writing the partial chunk set in
            // memory over a file that could not be read in full.
            unreadable.add(region);
            Azeotrope.LOG.warn("Atlas: cannot read {}", file, ex);
        }
    }

    /** Пересчёт высоты под текущий minY; старший бит-флаг сохраняется. */
    private short shift(short v, int savedMin) {
        // Rebases the 15-bit height to the current minY: a value of 100 saved with minY −64 means
        // Y 36, so with minY 0 it becomes 36. The top bit is copied unchanged.
        int raw = v & 0xFFFF;
        int y = (raw & 0x7FFF) + savedMin - minY;
        return (short) ((y & 0x7FFF) | (raw & 0x8000));
    }

    /** Подгружает все регионы в папке. */
    void ensureAll() {
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> files = Files.list(dir)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String n = p.getFileName().toString();
                if (!(n.startsWith("r.") && n.endsWith(".bin.gz"))) continue;
                // A name such as r.3.-2.bin.gz splits on dots into r, 3, -2, bin and gz, so parts
                // 1 and 2 are the region coordinates; names whose coordinates do not parse are
                // skipped.
                String[] parts = n.split("\\.");
                try {
                    ensure(ChunkPos.asLong(Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
                } catch (RuntimeException ignored) {
                }
            }
        } catch (IOException ex) {
            Azeotrope.LOG.warn("Atlas: cannot list {}", dir, ex);
        }
    }

    void put(long key, short[] g, int[] c, short[] t) {
        long region = regionOfChunk(key);
        ensure(region);    // иначе сохранение затрёт остальные чанки региона
        ground.put(key, g);
        colour.put(key, c);
        top.put(key, t);
        dirty.add(region);
        withData.add(region);
    }

    boolean hasData(long region) {
        return withData.contains(region);
    }

    boolean hasDirty() {
        return !dirty.isEmpty();
    }

    /** Пишет все изменённые регионы на диск. */
    void save() {
        if (dirty.isEmpty()) return;
        try {
            Files.createDirectories(dir);
        } catch (IOException ex) {
            Azeotrope.LOG.warn("Atlas: cannot create {}", dir, ex);
            return;
        }
        // Each dirty region is written with every in-memory chunk that falls in it. These are
        // found by scanning all ground keys, so the cost grows with the size of the whole atlas.
        for (long region : dirty) {
            if (unreadable.contains(region)) continue;
            List<Long> keys = new ArrayList<>();
            for (long key : ground.keySet())
                if (regionOfChunk(key) == region) keys.add(key);
            Path file = regionFile(region);
            // Writing to a .tmp sibling first leaves the old file in place if the write fails
            // partway, and the continue below then leaves it untouched.
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(tmp)))) {
                out.writeInt(MAGIC_REGION);
                out.writeInt(minY);
                out.writeInt(keys.size());
                for (long key : keys) {
                    out.writeLong(key);
                    for (short v : ground.get(key)) out.writeShort(v);
                    int[] c = colour.get(key);
                    // A chunk without colour data is written as zero colours, and a chunk without
                    // top data repeats its ground heights, so every record keeps the fixed layout
                    // that ensure reads.
                    for (int j = 0; j < 256; j++) out.writeInt(c == null ? 0 : c[j]);
                    short[] t = top.get(key);
                    short[] g = ground.get(key);
                    for (int j = 0; j < 256; j++) out.writeShort(t == null ? g[j] : t[j]);
                }
            } catch (IOException ex) {
                Azeotrope.LOG.warn("Atlas: cannot write {}", file, ex);
                continue;
            }
            try {
                // Атомарная подмена; если не поддерживается — обычная
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException ex) {
                // Falls back to a plain replacing move when the atomic move throws.
                try {
                    Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException ex2) {
                    Azeotrope.LOG.warn("Atlas: cannot replace {}", file, ex2);
                }
            }
        }
        // The dirty set is cleared once every region has been tried, including regions that were
        // skipped or failed above.
        dirty.clear();
    }

    /** Слои карты — один лёгкий файл рядом с регионами. */
    void readLayers() {
        Path file = dir.resolve("layers.bin.gz");
        // Layers are cleared before the existence check, so a folder without a layers file starts
        // with no layers.
        MapLayers.clear();
        if (!Files.exists(file)) return;
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
            MapLayers.read(in);
        } catch (IOException ex) {
            Azeotrope.LOG.warn("Atlas: cannot read {}", file, ex);
        }
    }

    void writeLayers() {
        Path file = dir.resolve("layers.bin.gz");
        try {
            Files.createDirectories(dir);
            try (OutputStream raw = Files.newOutputStream(file);
                 DataOutputStream out = new DataOutputStream(new GZIPOutputStream(raw))) {
                MapLayers.write(out);
            }
        } catch (IOException ex) {
            Azeotrope.LOG.warn("Atlas: cannot write {}", file, ex);
        }
    }

    static InputStream open(Path p) throws java.io.IOException {
        return Files.newInputStream(p);
    }
}
