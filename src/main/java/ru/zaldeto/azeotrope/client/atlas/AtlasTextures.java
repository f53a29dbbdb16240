/*
 * Draws the stored atlas heights and colours into one 512×512 GPU texture per region, at 16 pixels
 * per chunk, in either a green relief variant or a surface-colour variant. get is called for each
 * visible region with a frame number. It loads the region, rebuilds the whole texture when it is
 * missing or in the wrong variant (at most one rebuild per frame), and otherwise repaints chunks
 * queued by dirtyChunk, at most 96 per frame. Shading reads neighbouring columns through a
 * one-chunk cache that forget resets. When a new texture is made, the least recently used ones are
 * released.
 */
package ru.zaldeto.azeotrope.client.atlas;

import com.mojang.blaze3d.platform.NativeImage;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

import ru.zaldeto.azeotrope.Azeotrope;

/** Рендер атласа в GPU-текстуры по регионам. Варианты (фосфор/цвет)
 *  пересобираются лениво только для попавших в кадр регионов. */
public final class AtlasTextures {
    /**
     * One pixel per block column: 32 chunks × 16 columns = 512.
     */
    public static final int SIZE = 512;
    private static final int BUILDS_PER_FRAME = 1;
    private static final int CHUNKS_PER_FRAME = 96;

    private static final class Entry {
        final DynamicTexture texture;
        final ResourceLocation id;
        /**
         * The variant the texture was last built in; a mismatch with the global flag forces a full
         * rebuild.
         */
        boolean colour;
        /**
         * Frame number of the last get for this region; trim releases the entry with the smallest
         * value.
         */
        long used;
        /** Отложенно перерисовываемые после правки чанки (по упаковке cx/cz) */
        final LongOpenHashSet dirty = new LongOpenHashSet();

        Entry(DynamicTexture texture, ResourceLocation id) {
            this.texture = texture;
            this.id = id;
        }
    }

    private static final Long2ObjectOpenHashMap<Entry> TEXTURES = new Long2ObjectOpenHashMap<>();
    /**
     * Per-frame budgets, which get resets when it sees a new frame number.
     */
    private static int builtThisFrame;
    private static int chunksThisFrame;
    private static long frame = -1;
    private static boolean colour;
    private static final int KEEP = 64;

    private AtlasTextures() {
    }

    public static boolean colour() {
        return colour;
    }

    public static void setColour(boolean on) {
        colour = on;
    }

    /** Чанк изменился — он и соседи, чьё затенение от него зависит, перерисуются */
    public static void dirtyChunk(int cx, int cz) {
        forget(); // сэмплер высот мог кэшировать этот чанк
        MiniMap.dirty(cx, cz);
        // The chunk itself plus its east, south and south-east neighbours, because those read this
        // chunk as their west, north or north-west neighbour when shading.
        mark(cx, cz);
        mark(cx + 1, cz);
        mark(cx, cz + 1);
        mark(cx + 1, cz + 1);
    }

    private static void mark(int cx, int cz) {
        Entry e = TEXTURES.get(Atlas.regionOf(cx, cz));
        // Only regions that already have a texture queue the chunk; a region without one paints
        // every chunk when it is first built.
        if (e != null) e.dirty.add(net.minecraft.world.level.ChunkPos.asLong(cx, cz));
    }

    /** Текстура региона; null — данных нет или лимит сборок кадра исчерпан. */
    public static ResourceLocation get(int rx, int rz, long frameNo) {
        // All calls with the same frameNo share one rebuild and 96 chunk repaints.
        if (frameNo != frame) {
            frame = frameNo;
            builtThisFrame = 0;
            chunksThisFrame = 0;
        }
        Atlas.ensureRegion(rx, rz); // ленивая подгрузка с диска
        long key = net.minecraft.world.level.ChunkPos.asLong(rx, rz);
        Entry entry = TEXTURES.get(key);
        // No texture and no data: there is nothing to draw.
        if (entry == null && !Atlas.hasRegionData(rx, rz)) return null;
        if (entry != null) entry.used = frameNo;

        // Вариант совпадает — дорисовываем грязные чанки в пределах лимита кадра
        if (entry != null && entry.colour == colour) {
            if (!entry.dirty.isEmpty() && chunksThisFrame < CHUNKS_PER_FRAME) {
                NativeImage img = entry.texture.getPixels();
                if (img != null) {
                    LongIterator it = entry.dirty.iterator();
                    while (it.hasNext() && chunksThisFrame < CHUNKS_PER_FRAME) {
                        long c = it.nextLong();
                        // Each chunk leaves the queue as it is painted, and chunks not reached
                        // within the budget stay queued for later frames.
                        it.remove();
                        paintChunk(img, rx, rz,
                            net.minecraft.world.level.ChunkPos.getX(c),
                            net.minecraft.world.level.ChunkPos.getZ(c));
                        chunksThisFrame++;
                    }
                    entry.texture.upload();
                }
            }
            return entry.id;
        }
        // Over the rebuild budget, an existing texture is returned as it is, possibly still in the
        // old variant, and a new region gets null until a later frame.
        if (builtThisFrame >= BUILDS_PER_FRAME) return entry == null ? null : entry.id;
        builtThisFrame++;

        // Полный пересбор региона: соседи нужны для затенения по кромке
        Atlas.ensureRegion(rx - 1, rz);
        Atlas.ensureRegion(rx, rz - 1);
        Atlas.ensureRegion(rx - 1, rz - 1);

        if (entry == null) {
            // Trim runs before a new texture is registered, so the count stays below KEEP unless
            // every texture was used in this frame.
            trim(frameNo);
            DynamicTexture tex = new DynamicTexture(SIZE, SIZE, true);
            // The hex form of the packed region key gives each region its own texture id.
            ResourceLocation id = Azeotrope.id("dynamic/atlas_" + Long.toHexString(key));
            Minecraft.getInstance().getTextureManager().register(id, tex);
            entry = new Entry(tex, id);
            entry.used = frameNo;
            TEXTURES.put(key, entry);
        }
        entry.colour = colour;
        entry.dirty.clear(); // полный пересбор съедает накопленные чанки
        NativeImage img = entry.texture.getPixels();
        if (img != null) {
            for (int cz = 0; cz < AtlasStore.REGION; cz++)
                for (int cx = 0; cx < AtlasStore.REGION; cx++)
                    paintChunk(img, rx, rz, rx * AtlasStore.REGION + cx, rz * AtlasStore.REGION + cz);
            entry.texture.upload();
        }
        return entry.id;
    }

    /** Выгружает давно не использованные текстуры, чтобы они не накапливались */
    private static void trim(long frameNo) {
        // Each round scans all entries for the smallest used value. The loop stops once the oldest
        // entry is from the current frame, because every texture is then in use.
        while (TEXTURES.size() >= KEEP) {
            long oldestKey = 0;
            long oldest = Long.MAX_VALUE;
            for (Long2ObjectMap.Entry<Entry> e : TEXTURES.long2ObjectEntrySet()) {
                if (e.getValue().used < oldest) {
                    oldest = e.getValue().used;
                    oldestKey = e.getLongKey();
                }
            }
            if (oldest >= frameNo) return; // все нужны в этом кадре
            Entry gone = TEXTURES.remove(oldestKey);
            Minecraft.getInstance().getTextureManager().release(gone.id);
        }
    }

    public static void releaseAll() {
        Minecraft mc = Minecraft.getInstance();
        for (Entry e : TEXTURES.values()) mc.getTextureManager().release(e.id);
        TEXTURES.clear();
        forget();
        MiniMap.reset();
        CaveView.reset();
    }

    private static void paintChunk(NativeImage img, int rx, int rz, int cx, int cz) {
        // Example: region rx −1 and chunk cx −1 give pixel x −16 + 512 = 496, the last chunk
        // column of that texture.
        paint(img, cx * 16 - rx * SIZE, cz * 16 - rz * SIZE, cx, cz, colour);
    }

    /** Рисует чанк в произвольное место чужой картинки. */
    public static void paintInto(NativeImage img, int px, int pz, int cx, int cz, boolean inColour) {
        Atlas.ensureRegion(Math.floorDiv(cx, AtlasStore.REGION), Math.floorDiv(cz, AtlasStore.REGION));
        paint(img, px, pz, cx, cz, inColour);
    }

    private static void paint(NativeImage img, int baseX, int baseZ, int cx, int cz, boolean inColour) {
        long key = net.minecraft.world.level.ChunkPos.asLong(cx, cz);
        short[] ground = Atlas.chunk(key);
        int minY = Atlas.minY();
        int[] cols = inColour ? Atlas.colours(key) : null;
        int iw = img.getWidth();
        int ih = img.getHeight();

        for (int lz = 0; lz < 16; lz++) {
            for (int lx = 0; lx < 16; lx++) {
                // Columns outside the target image are skipped, which lets paintInto draw chunks
                // that lie partly outside the image.
                if (baseX + lx < 0 || baseZ + lz < 0 || baseX + lx >= iw || baseZ + lz >= ih) continue;
                int x = cx * 16 + lx;
                int z = cz * 16 + lz;
                int argb;
                if (ground == null || (ground[lz * 16 + lx] & 0x7FFF) == 0x7FFF) {
                    argb = 0; // нет данных — прозрачно
                } else {
                    int i = lz * 16 + lx;
                    int c = cols == null ? 0 : cols[i];
                    // флаг 0x10000000 — известен цвет поверхности
                    argb = (c & 0x1000_0000) != 0 ? coloured(x, z, c, minY)
                        : phosphor(x, z, ground[i] & 0xFFFF, minY);
                }
                // ARGB → ABGR для NativeImage
                img.setPixelRGBA(baseX + lx, baseZ + lz,
                    (argb & 0xFF00FF00) | ((argb & 0xFF) << 16) | ((argb >> 16) & 0xFF));
            }
        }
    }

    /** Фосфорный вариант: зелёный тон по высоте, тень от северо-западного
     *  соседа, светлые изолинии через каждые 8 блоков. */
    private static int phosphor(int x, int z, int v, int minY) {
        int h = (v & 0x7FFF) + minY;
        if ((v & 0x8000) != 0)   // флаг 0x8000 — полосатая заливка по чётности высоты
            return 0xFF000000 | ((h % 2 == 0) ? 0x14342F : 0x12302F);
        int hNW = groundAt(x - 1, z - 1, h);
        int hW = groundAt(x - 1, z, h);
        int hN = groundAt(x, z - 1, h);
        // Example: h 95 gives t = 0.5, so before lighting r = 43, g = 127 and b = 78. Because t is
        // clamped, heights below 40 or above 150 get the end colours.
        float t = Math.max(0f, Math.min(1f, (h - 40) / 110f));
        // A column 3 blocks above its north-west neighbour gets 0.36, clamped to 0.35, so its
        // brightness is multiplied by 1.35; a 3-block drop darkens it by the same amount.
        float light = 1f + Math.max(-0.35f, Math.min(0.35f, (h - hNW) * 0.12f));
        int r = (int) ((18 + t * 50) * light);
        int g = (int) ((62 + t * 130) * light);
        int b = (int) ((38 + t * 80) * light);
        // Contour example: height 64 with a west neighbour at 63 falls in bands 8 and 7, so the
        // column is brightened. floorDiv keeps the bands correct below zero.
        if (Math.floorDiv(h, 8) != Math.floorDiv(hW, 8)
            || Math.floorDiv(h, 8) != Math.floorDiv(hN, 8)) {
            r += 30; g += 45; b += 32;
        }
        return 0xFF000000 | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    /** Кэш последнего прочитанного чанка для выборок соседних колонок */
    private static long lastKey = Long.MIN_VALUE;
    private static short[] lastGround;
    private static short[] lastTop;
    private static int[] lastColour;

    /**
     * One-chunk cache shared by groundAt, topAt and isWaterTop, since neighbouring samples mostly
     * fall in the same chunk. x >> 4 rounds down, so block −1 maps to chunk −1.
     */
    private static void load(int x, int z) {
        long k = net.minecraft.world.level.ChunkPos.asLong(x >> 4, z >> 4);
        if (k != lastKey) {
            lastKey = k;
            lastGround = Atlas.chunk(k);
            lastTop = Atlas.tops(k);
            lastColour = Atlas.colours(k);
        }
    }

    private static int groundAt(int x, int z, int fallback) {
        load(x, z);
        // Missing chunks and flagged columns return the caller's fallback, which is usually the
        // column's own height, so they add no shading or contour.
        if (lastGround == null) return fallback;
        int v = lastGround[(z & 15) * 16 + (x & 15)] & 0xFFFF;
        return (v & 0x8000) != 0 ? fallback : (v & 0x7FFF) + Atlas.minY();
    }

    private static int topAt(int x, int z, int fallback) {
        load(x, z);
        if (lastTop == null) return fallback;
        return (lastTop[(z & 15) * 16 + (x & 15)] & 0x7FFF) + Atlas.minY();
    }

    private static boolean isWaterTop(int x, int z) {
        load(x, z);
        if (lastColour == null) return false;
        // Reads the same 4-bit field at bits 24–27 that coloured treats as depth; any nonzero
        // value counts as water.
        return ((lastColour[(z & 15) * 16 + (x & 15)] >> 24) & 0xF) > 0;
    }

    /**
     * Must run whenever atlas data changes, otherwise the cache can keep serving an old chunk
     * array.
     */
    static void forget() {
        lastKey = Long.MIN_VALUE;
        lastGround = null;
        lastTop = null;
        lastColour = null;
    }

    /** Цветной вариант: цвет реальной поверхности; суша слегка оттенена
     *  рельефом, вода остаётся без изменений. */
    private static int coloured(int x, int z, int c, int minY) {
        int rgb = c & 0xFFFFFF;
        float k = 1.0f;
        int depth = (c >> 24) & 0xF;
        boolean water = depth > 0 || isWaterTop(x, z);
        if (!water) {
            // поверхность: рельеф по верхним соседям — оживляет матовый цвет
            int h = topAt(x, z, 0);
            int hW = topAt(x - 1, z, h);
            int hN = topAt(x, z - 1, h);
            // d sums the rise over the west and north neighbours. Two blocks above both gives d 4,
            // so 0.28 is clamped to 0.22 and the factor is 1.22; a fall clamps at 0.72.
            int d = (h - hW) + (h - hN);
            k = 1.0f + Math.max(-0.28f, Math.min(0.22f, d * 0.07f));
        }
        int r = clamp((int) (((rgb >> 16) & 0xFF) * k));
        int g = clamp((int) (((rgb >> 8) & 0xFF) * k));
        int b = clamp((int) ((rgb & 0xFF) * k));
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
