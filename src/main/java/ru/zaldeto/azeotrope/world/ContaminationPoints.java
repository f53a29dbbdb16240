/*
 * Holds one chunk's contamination points as a map from packed block position to ppm, which
 * Contamination reads and edits directly, and saves them as two index-matched arrays "pos" and
 * "ppm".
 */
package ru.zaldeto.azeotrope.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.stream.IntStream;
import java.util.stream.LongStream;

/**
 * Точки заражения чанка: позиция → ppm. Сериализуется двумя параллельными массивами.
 */
public final class ContaminationPoints {

    /**
     * Both getters read the same map in its iteration order, so the key and value at one index
     * belong to one point.
     */
    public static final Codec<ContaminationPoints> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.LONG_STREAM.fieldOf("pos").forGetter(p -> LongStream.of(p.map.keySet().toLongArray())),
            Codec.INT_STREAM.fieldOf("ppm").forGetter(p -> IntStream.of(p.map.values().toIntArray()))
    ).apply(i, ContaminationPoints::new));

    final Long2IntOpenHashMap map = new Long2IntOpenHashMap();

    public ContaminationPoints() {}

    private ContaminationPoints(LongStream pos, IntStream ppm) {
        long[] p = pos.toArray();
        int[] v = ppm.toArray();
        // Pairs are matched by index up to the shorter array, and values of zero or below are
        // skipped, the same rule by which Contamination.put removes a point.
        for (int k = 0; k < Math.min(p.length, v.length); k++)
            if (v[k] > 0) map.put(p[k], v[k]);
    }

    public boolean isEmpty() { return map.isEmpty(); }

    /** Позиции всех точек. */
    public long[] keys() { return map.keySet().toLongArray(); }

    /** ppm в точке, 0 если точки нет. */
    public int at(long pos) { return map.get(pos); }
}
