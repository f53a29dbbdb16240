/*
 * Keeps one level's marks, keyed by packed block position, together with a running number counter
 * for each CardinalKind, and stores them as SavedData. next hands out numbers, put and remove edit
 * the map, and within answers the radius queries that MapShare's sight pass uses. Each state
 * change calls setDirty so the level's data storage writes it through save, and load rebuilds it.
 */
package ru.zaldeto.azeotrope.world;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import ru.zaldeto.azeotrope.block.CardinalKind;
import ru.zaldeto.azeotrope.block.MarkPower;

public final class MarkNetwork extends SavedData {

    public static final String NAME = "azeotrope_marks";

    public static final int NODE = 1;

    public static final CardinalKind NODE_KIND = CardinalKind.NORD;

    public record Mark(BlockPos pos, CardinalKind kind, MarkPower power, int number) {
    }

    /**
     * Last number handed out per kind, indexed by ordinal. It starts at zero, so the first next
     * returns 1, or 2 for NODE_KIND.
     */
    private final int[] last = new int[CardinalKind.values().length];

    /**
     * There is one mark per position, so a put at an occupied position replaces the old mark.
     */
    private final Long2ObjectOpenHashMap<Mark> marks = new Long2ObjectOpenHashMap<>();

    public static Factory<MarkNetwork> factory() {
        return new Factory<>(MarkNetwork::new, MarkNetwork::load, null);
    }

    /**
     * Loads or creates the single instance stored under NAME in this level's data storage.
     */
    public static MarkNetwork get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(factory(), NAME);
    }

    /**
     * Example: for NODE_KIND the counter moves 0 → 1, which equals NODE, so it moves again to 2.
     * Other kinds return 1.
     */
    public int next(CardinalKind kind) {
        int i = kind.ordinal();
        last[i]++;
        // Number NODE of NODE_KIND is reserved, so numbering skips it.
        if (kind == NODE_KIND && last[i] == NODE) {
            last[i]++;
        }
        setDirty();
        return last[i];
    }

    public void put(Mark mark) {
        Mark old = marks.put(mark.pos().asLong(), mark);
        // Putting a mark equal to the stored one does not mark the data dirty.
        if (!mark.equals(old)) {
            setDirty();
        }
    }

    public void remove(BlockPos pos) {
        if (marks.remove(pos.asLong()) != null) {
            setDirty();
        }
    }

    /**
     * The radius test uses only x and z, but sorting uses distSqr, which includes y. The result is
     * then cut to limit as a subList view.
     */
    public List<Mark> within(BlockPos from, double radius, int limit) {
        double max = radius * radius;
        List<Mark> out = new ArrayList<>();
        for (Mark mark : marks.values()) {
            double dx = mark.pos().getX() - from.getX();
            double dz = mark.pos().getZ() - from.getZ();
            if (dx * dx + dz * dz <= max) {
                out.add(mark);
            }
        }
        out.sort(Comparator.comparingDouble(m -> m.pos().distSqr(from)));
        return out.size() > limit ? out.subList(0, limit) : out;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putIntArray("last", last);
        ListTag list = new ListTag();
        for (Mark mark : marks.values()) {
            CompoundTag m = new CompoundTag();
            m.putLong("pos", mark.pos().asLong());
            m.putString("kind", mark.kind().getSerializedName());
            m.putString("power", mark.power().getSerializedName());
            m.putInt("number", mark.number());
            list.add(m);
        }
        tag.put("marks", list);
        return tag;
    }

    private static MarkNetwork load(CompoundTag tag, HolderLookup.Provider registries) {
        MarkNetwork net = new MarkNetwork();
        int[] saved = tag.getIntArray("last");
        // Copies only as many counters as both arrays hold, so a change in the number of kinds
        // keeps the leading counters and leaves the rest at zero.
        System.arraycopy(saved, 0, net.last, 0, Math.min(saved.length, net.last.length));
        for (Tag t : tag.getList("marks", Tag.TAG_COMPOUND)) {
            CompoundTag m = (CompoundTag) t;
            BlockPos pos = BlockPos.of(m.getLong("pos"));
            net.marks.put(pos.asLong(), new Mark(pos, CardinalKind.byId(m.getString("kind")),
                    MarkPower.byId(m.getString("power")), m.getInt("number")));
        }
        return net;
    }
}
