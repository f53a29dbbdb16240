package ru.zaldeto.azeotrope.world;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.OptionalLong;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkEvent;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.DeconBlockEntity;
import ru.zaldeto.azeotrope.registry.AzAttachments;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.story.OstwaldState;

/**
 * Заражение мира. Точки (позиция → ppm) хранятся в аттачменте чанка; заражение в блоке —
 * максимум вкладов точек поблизости.
 */
@EventBusSubscriber(modid = "azeotrope")
public final class Contamination {

    /** Потолок заражения, ppm. */
    public static final int MAX = 10000;
    /** Пороги уровней заражения, ppm. */
    public static final int T_BLIGHT = 1000;
    public static final int T_CHOKE = 2500;
    public static final int T_CRUST = 4000;

    /** Радиус влияния точки по горизонтали, блоков. */
    public static final int REACH = 8;
    /** Радиус ядра точки и допуск по высоте, блоков. */
    public static final int CORE = 3;
    public static final int BAND = 3;
    /** Радиус, в котором прирост сливается с уже существующей точкой. */
    private static final int MERGE = 3;
    /** Параметры расползания, см. {@link #creep}. */
    private static final int SPREAD_MIN = 50, SPREAD_SHARE = 6, SPREAD_NEAR = 6, SPREAD_FAR = 10;

    /**
     * Множитель для открытого сосуда: до T_CHOKE — 1, выше линейно падает до 0.7 при MAX.
     */
    public static float openVesselCap(LevelAccessor level, BlockPos pos) {
        int ppm = get(level, pos);
        if (ppm <= T_CHOKE) return 1f;
        // For example, 6250 ppm gives r = 3750 / 7500 = 0.5, so the multiplier is 1 − 0.15 = 0.85.
        float r = (ppm - T_CHOKE) / (float)(MAX - T_CHOKE);
        return 1f - 0.3f * Math.min(1f, r);
    }

    /**
     * Вклад точки в блок со смещением (dx, dy, dz): полный в ядре, линейно спадает к REACH,
     * ноль за пределами ±CORE по высоте.
     */
    static int reach(int ppm, int dx, int dy, int dz) {
        // The height check comes first, so a point more than CORE blocks above or below
        // contributes nothing at any distance.
        if (dy > CORE || dy < -CORE) return 0;
        int hd = dx * dx + dz * dz;
        if (hd <= CORE * CORE) return ppm;
        if (hd >= REACH * REACH) return 0;
        double d = Math.sqrt(hd);
        // For example, a point of 1000 ppm at 5 blocks away gives 1000 × (8 − 5) / 5 = 600.
        return (int)(ppm * (REACH - d) / (REACH - CORE));
    }

    /** Заражение в точке: максимум вкладов точек из соседних чанков. */
    public static int get(LevelAccessor level, BlockPos pos) {
        if (!(level instanceof ServerLevel sl)) return 0;
        int px = pos.getX(), py = pos.getY(), pz = pos.getZ();
        int best = 0;
        // The arithmetic shift floors negative coordinates too, so every chunk that overlaps
        // ±REACH is scanned.
        for (int cx = (px - REACH) >> 4; cx <= (px + REACH) >> 4; cx++)
            for (int cz = (pz - REACH) >> 4; cz <= (pz + REACH) >> 4; cz++) {
                ContaminationPoints p = points(sl, cx, cz);
                if (p == null) continue;
                ObjectIterator<Long2IntMap.Entry> it = p.map.long2IntEntrySet().iterator();
                while (it.hasNext()) {
                    Long2IntMap.Entry e = it.next();
                    long xz = e.getLongKey();
                    // The key is a full packed BlockPos, and its Y is used for the height offset.
                    int r = reach(e.getIntValue(), BlockPos.getX(xz) - px, BlockPos.getY(xz) - py, BlockPos.getZ(xz) - pz);
                    if (r > best) best = r;
                }
            }
        return best;
    }

    /** Точки загруженного чанка, если они есть; чанк не загружается. */
    @Nullable
    static ContaminationPoints points(ServerLevel level, int cx, int cz) {
        // getChunkNow returns null for an unloaded chunk, so points in unloaded chunks count as
        // absent.
        LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
        if (chunk == null || !chunk.hasData(AzAttachments.CONTAMINATION_POINTS.get())) return null;
        return chunk.getData(AzAttachments.CONTAMINATION_POINTS.get());
    }

    /** Значение точки ровно в этой позиции, без учёта соседних. */
    public static int spot(ServerLevel level, long pos) {
        ContaminationPoints cp = points(level, BlockPos.getX(pos) >> 4, BlockPos.getZ(pos) >> 4);
        return cp == null ? 0 : cp.at(pos);
    }

    /** Записывает значение точки в пределах [0, MAX]; 0 удаляет точку. */
    private static void put(ServerLevel level, long pos, int value) {
        LevelChunk chunk = level.getChunkSource().getChunkNow(BlockPos.getX(pos) >> 4, BlockPos.getZ(pos) >> 4);
        if (chunk == null) return;
        // Values are clamped here, so callers may pass negative or too-large results.
        value = Math.max(0, Math.min(MAX, value));
        if (value == 0) {
            if (!chunk.hasData(AzAttachments.CONTAMINATION_POINTS.get())) return;
            ContaminationPoints cp = chunk.getData(AzAttachments.CONTAMINATION_POINTS.get());
            cp.map.remove(pos);
            // The attachment is dropped once empty, so a chunk without points carries no
            // contamination data.
            if (cp.isEmpty()) chunk.removeData(AzAttachments.CONTAMINATION_POINTS.get());
        } else {
            // getData creates the attachment when it is missing.
            chunk.getData(AzAttachments.CONTAMINATION_POINTS.get()).map.put(pos, value);
        }
        chunk.setUnsaved(true);
    }

    /** Устанавливает заражение в позиции на value. */
    public static void set(ServerLevel level, BlockPos pos, int value) {
        // The level is set by shifting by the difference from the current reading. The target is
        // clamped to [0, MAX] first.
        shift(level, pos, Math.max(0, Math.min(MAX, value)) - get(level, pos));
    }

    /**
     * Меняет заражение в позиции на delta и возвращает новое значение.
     * Прирост в герметичной зоне не применяется.
     */
    public static int add(ServerLevel level, BlockPos pos, int delta) {
        int before = get(level, pos);
        // A sealed zone blocks only increases. Decreases still go through.
        if (delta > 0 && DeconBlockEntity.sealed(level, pos)) return before;
        shift(level, pos, delta);
        int after = get(level, pos);
        // Сообщение при первом переходе через T_BLIGHT.
        if (after != before && before < T_BLIGHT && after >= T_BLIGHT)
            OstwaldState.announce(level, pos, "contamination_first", "azeotrope.ostwald.log.contamination_first", 0);
        return after;
    }

    private static void shift(ServerLevel level, BlockPos pos, int delta) {
        if (delta == 0) return;
        int px = pos.getX(), py = pos.getY(), pz = pos.getZ();
        if (delta > 0) {
            // Прирост идёт в ближайшую точку в радиусе MERGE, иначе создаётся новая точка.
            int before = Contamination.get(level, pos);
            // Without this merge, repeated additions near one spot would create a new point every
            // time.
            OptionalLong near = nearest(level, pos, MERGE);
            if (near.isPresent()) {
                long npos = near.getAsLong();
                // The merged point is first raised to the current reading at pos. Otherwise an
                // addition to a point weaker than the local maximum could leave the reading
                // unchanged. For example, a spot of 500 ppm, a reading of 800 and a delta of 100
                // gives 900.
                put(level, npos, Math.max(spot(level, npos), before) + delta);
            } else put(level, pos.asLong(), before + delta);
            return;
        }

        // Убыль снимается со всех влияющих точек пропорционально их вкладу.
        int need = -delta;
        // New values are collected first and written after the scan. Writing during the scan would
        // change the maps while they are being iterated.
        LongArrayList hit = new LongArrayList();
        IntArrayList cost = new IntArrayList();
        for (int cx = (px - REACH) >> 4; cx <= (px + REACH) >> 4; cx++)
            for (int cz = (pz - REACH) >> 4; cz <= (pz + REACH) >> 4; cz++) {
                ContaminationPoints p = points(level, cx, cz);
                if (p == null) continue;
                ObjectIterator<Long2IntMap.Entry> it = p.map.long2IntEntrySet().iterator();
                while (it.hasNext()) {
                    Long2IntMap.Entry e = it.next();
                    long xz = e.getLongKey();
                    int v = e.getIntValue();
                    int r = reach(v, BlockPos.getX(xz) - px, BlockPos.getY(xz) - py, BlockPos.getZ(xz) - pz);
                    if (r <= 0) continue;
                    hit.add(xz);
                    cost.add(v - (int) Math.ceil((double) need * v / r));
                }
            }
        // A negative result is clamped to 0 by put, and the point is removed.
        for (int i = 0; i < hit.size(); i++) put(level, hit.getLong(i), cost.getInt(i));
    }

    /** Ближайшая точка в горизонтальном радиусе и в пределах ±CORE по высоте. */
    private static OptionalLong nearest(ServerLevel level, BlockPos pos, int radius) {
        int px = pos.getX(), py = pos.getY(), pz = pos.getZ();
        long best = 0;
        // Integer.MAX_VALUE marks that no point has been found yet.
        int bd = Integer.MAX_VALUE;
        for (int cx = (px - radius) >> 4; cx <= (px + radius) >> 4; cx++)
            for (int cz = (pz - radius) >> 4; cz <= (pz + radius) >> 4; cz++) {
                ContaminationPoints p = points(level, cx, cz);
                if (p == null) continue;
                var lit = p.map.keySet().iterator();
                while (lit.hasNext()) {
                    long xz = lit.next();
                    int dy = BlockPos.getY(xz) - py;
                    if (dy > CORE || dy < -CORE) continue;
                    int dx = BlockPos.getX(xz) - px, dz = BlockPos.getZ(xz) - pz;
                    int hd = dx * dx + dz * dz;
                    if (hd <= radius * radius && hd < bd) { bd = hd; best = xz; }
                }
            }
        return bd == Integer.MAX_VALUE ? OptionalLong.empty() : OptionalLong.of(best);
    }

    /** Снижает на amount все точки в горизонтальном радиусе от центра. */
    public static void scrub(ServerLevel level, BlockPos center, int radius, int amount) {
        if (amount <= 0) return;
        int px = center.getX(), pz = center.getZ();
        LongArrayList hit = new LongArrayList();
        for (int cx = (px - radius) >> 4; cx <= (px + radius) >> 4; cx++)
            for (int cz = (pz - radius) >> 4; cz <= (pz + radius) >> 4; cz++) {
                ContaminationPoints p = points(level, cx, cz);
                if (p == null) continue;
                var lit = p.map.keySet().iterator();
                while (lit.hasNext()) {
                    long xz = lit.next();
                    // The distances are long, so squaring them cannot overflow for large radii.
                    long dx = BlockPos.getX(xz) - px, dz = BlockPos.getZ(xz) - pz;
                    if (dx * dx + dz * dz <= (long) radius * radius) hit.add(xz);
                }
            }
        // Writes happen after the scan, for the same reason as in shift: removing points must not
        // disturb the iteration.
        for (var it = hit.iterator(); it.hasNext(); ) {
            long xz = it.nextLong();
            put(level, xz, spot(level, xz) - amount);
        }
    }

    /**
     * Один шаг расползания от точки-источника: в случайном направлении на SPREAD_NEAR..SPREAD_FAR
     * блоков добавляет часть разницы между половиной значения источника и заражением там.
     * Возвращает добавленное количество.
     */
    public static int creep(ServerLevel level, long source) {
        int q = spot(level, source);
        // Only points at T_BLIGHT or above spread.
        if (q < T_BLIGHT) return 0;
        double ang = level.random.nextDouble() * Math.PI * 2;
        // The spread distance is SPREAD_NEAR..SPREAD_FAR inclusive, that is 6 to 10 blocks.
        int dist = SPREAD_NEAR + level.random.nextInt(SPREAD_FAR - SPREAD_NEAR + 1);
        int x = BlockPos.getX(source) + (int) Math.round(Math.cos(ang) * dist);
        int z = BlockPos.getZ(source) + (int) Math.round(Math.sin(ang) * dist);
        int y = BlockPos.getY(source);
        // Не загружаем чанки ради расползания.
        if (!level.isLoaded(new BlockPos(x, y, z))) return 0;
        BlockPos pos = ground(level, x, z, y);
        if (pos == null) return 0;
        if (DeconBlockEntity.sealed(level, pos)) return 0;
        int p = get(level, pos);
        // The target is pulled toward half the source value. For example, q = 3000 and p = 500
        // give gap = 1000 and step = 166. A gap under 50 adds nothing.
        int gap = q / 2 - p;
        if (gap < SPREAD_MIN) return 0;
        int step = Math.max(1, gap / SPREAD_SHARE);
        add(level, pos, step);
        return step;
    }

    /**
     * Первая сверху позиция в пределах ±3 блоков от y: марганцевая корка или свободный
     * блок с прочной опорой снизу.
     */
    @Nullable
    public static BlockPos ground(ServerLevel level, int x, int z, int y) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // SPREAD_FAR / 3 = 3, so y+3 down to y−3 is scanned from the top.
        for (int dy = SPREAD_FAR / 3; dy >= -SPREAD_FAR / 3; dy--) {
            m.set(x, y + dy, z);
            BlockState st = level.getBlockState(m);
            if (st.is(AzBlocks.MANGANESE_CRUST.get())) return m.immutable();
            if ((st.isAir() || st.canBeReplaced()) && level.getBlockState(m.below()).isFaceSturdy(level, m.below(), Direction.UP))
                return m.immutable();
        }
        return null;
    }

    /**
     * Перевод старого значения заражения на весь чанк в точки по сетке 3×3 над поверхностью.
     */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel)) return;
        if (!(event.getChunk() instanceof LevelChunk chunk)) return;
        // Only chunks that still carry the old single value are converted. The old value is
        // removed even when it is 0 or less.
        if (!chunk.hasData(AzAttachments.CONTAMINATION.get())) return;
        int old = chunk.getData(AzAttachments.CONTAMINATION.get());
        chunk.removeData(AzAttachments.CONTAMINATION.get());
        chunk.setUnsaved(true);
        if (old <= 0) return;
        ContaminationPoints p = chunk.getData(AzAttachments.CONTAMINATION_POINTS.get());
        int bx = chunk.getPos().getMinBlockX(), bz = chunk.getPos().getMinBlockZ();
        int v = Math.min(MAX, old);
        for (int lx : GRID) for (int lz : GRID) {
            // The point sits one block above the highest motion-blocking, non-leaf block in that
            // column.
            int y = chunk.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, lx, lz) + 1;
            // merge with max keeps any stronger point already stored at that position.
            p.map.merge(BlockPos.asLong(bx + lx, y, bz + lz), v, Math::max);
        }
    }

    /** Локальные координаты сетки для перевода старых данных. */
    private static final int[] GRID = {3, 8, 13};

    /** Текстовое описание уровня заражения. */
    public static Component describe(int ppm) {
        String key;
        ChatFormatting color;
        // Anything at 0 or below reads as clean, and T_CRUST and above as crust.
        if (ppm <= 0) { key = "azeotrope.contamination.clean"; color = ChatFormatting.GREEN; }
        else if (ppm < T_BLIGHT) { key = "azeotrope.contamination.trace"; color = ChatFormatting.GREEN; }
        else if (ppm < T_CHOKE) { key = "azeotrope.contamination.blight"; color = ChatFormatting.YELLOW; }
        else if (ppm < T_CRUST) { key = "azeotrope.contamination.choke"; color = ChatFormatting.GOLD; }
        else { key = "azeotrope.contamination.crust"; color = ChatFormatting.RED; }
        return Component.translatable(key).withStyle(color);
    }

    private Contamination() {}
}
