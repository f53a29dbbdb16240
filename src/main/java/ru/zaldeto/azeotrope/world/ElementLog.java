/*
 * Keeps two sets of element symbols for the whole world, those seen and those held pure, and saves
 * them with the world. The scan and openObtainable methods add symbols from ElementSources, then
 * call spread. Any change calls setDirty so that save runs. The sets are written to NBT as string
 * lists and read back by load.
 */
package ru.zaldeto.azeotrope.world;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

import ru.zaldeto.azeotrope.chem.Element;
import ru.zaldeto.azeotrope.chem.ElementSources;

/**
 * Which elements have been seen and which have been held pure in this world, kept in the
 * overworld's data storage.
 */
public class ElementLog extends SavedData {

    public static final String NAME = "azeotrope_elements";

    private final Set<String> seen = new HashSet<>();
    private final Set<String> pure = new HashSet<>();

    public static SavedData.Factory<ElementLog> factory() {
        return new SavedData.Factory<>(ElementLog::new, ElementLog::load, null);
    }

    /**
     * Any level leads to the overworld's storage, so every dimension shares one log.
     */
    public static ElementLog get(ServerLevel anyLevel) {
        return anyLevel.getServer().overworld().getDataStorage()
                .computeIfAbsent(factory(), NAME);
    }

    public Set<String> seen() {
        // A read-only view that still shows later changes to the set.
        return Collections.unmodifiableSet(seen);
    }

    public Set<String> pure() {
        return Collections.unmodifiableSet(pure);
    }

    /** Copies of the sets. */
    public List<String> seenList() {
        // Snapshots taken from a HashSet, so their order is not fixed.
        return List.copyOf(seen);
    }

    public List<String> pureList() {
        return List.copyOf(pure);
    }

    /** Notes whatever the player is carrying. True when the log has learned anything new. */
    public boolean scan(ServerPlayer player) {
        boolean grew = false;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (!s.isEmpty()) {
                // addAll returns true only when at least one symbol was new, so grew ends up true
                // if either set gained anything.
                grew |= seen.addAll(ElementSources.seenIn(s));
                grew |= pure.addAll(ElementSources.pureIn(s));
            }
        }
        // Runs after the whole inventory is read, so the last missing obtainable element turns on
        // the full set at once.
        grew |= spread();
        // Marking dirty only on change means a scan that learns nothing does not trigger a save.
        if (grew) {
            setDirty();
        }
        return grew;
    }

    /** Marks every obtainable element as seen and pure. True when the log changed. */
    public boolean openObtainable() {
        Set<String> all = ElementSources.obtainable();
        boolean grew = seen.addAll(all);
        grew |= pure.addAll(all);
        grew |= spread();
        if (grew) {
            setDirty();
        }
        return grew;
    }

    /** Once every obtainable element has been seen, marks all elements as seen. */
    private boolean spread() {
        Set<String> all = ElementSources.obtainable();
        // The empty check matters because containsAll on an empty set is true, which would mark
        // every element seen.
        if (all.isEmpty() || !seen.containsAll(all)) {
            return false;
        }
        boolean grew = false;
        for (Element e : Element.ALL) {
            // Only seen grows here, and pure is left alone.
            grew |= seen.add(e.symbol());
        }
        return grew;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.put("seen", write(seen));
        tag.put("pure", write(pure));
        return tag;
    }

    private static ListTag write(Set<String> from) {
        ListTag list = new ListTag();
        for (String s : from) {
            list.add(StringTag.valueOf(s));
        }
        return list;
    }

    private static ElementLog load(CompoundTag tag, HolderLookup.Provider registries) {
        ElementLog log = new ElementLog();
        // A missing or wrongly typed key gives an empty list, so that set loads empty.
        read(tag.getList("seen", Tag.TAG_STRING), log.seen);
        read(tag.getList("pure", Tag.TAG_STRING), log.pure);
        return log;
    }

    private static void read(ListTag list, Set<String> into) {
        for (int i = 0; i < list.size(); i++) {
            into.add(list.getString(i));
        }
    }
}
