package ru.zaldeto.azeotrope.story;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * The bond between the station and one player: a trust score plus the sets of
 * questions asked, things caught and story contracts completed.
 */
public final class Bond {

    /** Trust is clamped to this range. */
    public static final int MIN = -50;
    /**
     * MIN and MAX bound trust on both sides; addTrust and load both clamp to them.
     */
    public static final int MAX = 50;

    /** At or above this the bond is trusting. */
    public static final int TRUSTING = 15;

    /** At or below this the bond is wary. */
    public static final int WARY = -10;

    /**
     * Writes go through addTrust or load to stay within MIN..MAX. A direct assignment is not
     * clamped.
     */
    public int trust = 0;

    /** Question ids already asked. */
    public final Set<String> asked = new HashSet<>();

    /** Contraband categories the station has noticed. */
    public final Set<String> caught = new HashSet<>();

    /** Story contracts already completed. */
    public final Set<String> storyDone = new HashSet<>();

    /** Not saved. */
    public transient boolean confirmingShutdown = false;

    public void addTrust(int delta) {
        // Saturates instead of wrapping: 48 + 5 gives 50, and -49 - 3 gives -50.
        trust = Math.max(MIN, Math.min(MAX, trust + delta));
    }

    /** Named band of the current trust. */
    public String level() {
        // TRUSTING is above WARY, so the bands never overlap and check order does not matter.
        // Values from -9 to 14 fall into "working".
        if (trust >= TRUSTING) return "trusting";
        if (trust <= WARY) return "wary";
        return "working";
    }

    /** Multiplier on contract deadlines: longer when trusting, shorter when wary. */
    public double deadlineFactor() {
        // Depends on the exact strings that level() returns. Renaming a band there without
        // changing it here silently falls back to 1.0.
        return switch (level()) {
            case "trusting" -> 1.25;
            case "wary" -> 0.85;
            default -> 1.0;
        };
    }

    /**
     * confirmingShutdown is left out on purpose, so it resets to false after a reload.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("trust", trust);
        tag.put("asked", strings(asked));
        tag.put("caught", strings(caught));
        tag.put("story", strings(storyDone));
        return tag;
    }

    public static Bond load(CompoundTag tag) {
        Bond bond = new Bond();
        // Clamped, so an out-of-range saved value cannot escape MIN..MAX. A missing key reads as
        // 0.
        bond.trust = Math.max(MIN, Math.min(MAX, tag.getInt("trust")));
        read(tag.getList("asked", Tag.TAG_STRING), bond.asked);
        read(tag.getList("caught", Tag.TAG_STRING), bond.caught);
        read(tag.getList("story", Tag.TAG_STRING), bond.storyDone);
        return bond;
    }

    private static ListTag strings(Set<String> set) {
        ListTag list = new ListTag();
        for (String s : set) list.add(StringTag.valueOf(s));
        return list;
    }

    /**
     * Adds to the target set without clearing it; duplicate ids collapse. A missing or mistyped
     * list reads as empty.
     */
    private static void read(ListTag list, Set<String> into) {
        for (int i = 0; i < list.size(); i++) {
            into.add(list.getString(i));
        }
    }
}
