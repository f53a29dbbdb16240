package ru.zaldeto.azeotrope.story;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

import ru.zaldeto.azeotrope.registry.AzAttachments;

/**
 * The tablet's charts, kept on the player. Keys are NBT paths — part of
 * the save format.
 *
 * <p>Catalogued spectra and strains unlock inoculation and lengthen it; a
 * variant used again within a game day runs shorter.
 */
public final class Research {

    /** Number of spectra that can be catalogued. */
    public static final int SPECTRA = 6;

    /** Number of strains that can be catalogued. */
    public static final int STRAINS = 6;

    /** Number of variants. */
    public static final int VARIANTS = 8;

    /**
     * Ten minutes: 20 ticks a second times 600 seconds, 12000 ticks.
     */
    public static final int BASE_TICKS = 20 * 60 * 10;
    /**
     * Ninety seconds, 1800 ticks; the floor for any inoculation time.
     */
    public static final int MIN_TICKS  = 20 * 90;

    /** A game day in ticks: how long a used variant stays fresh. */
    public static final int FORGET = 24000;

    /**
     * Shared with the player's attachment, so writes through this wrapper change the stored data
     * directly.
     */
    private final CompoundTag tag;

    private Research(CompoundTag tag) { this.tag = tag; }

    public static Research of(Player player) {
        return new Research(player.getData(AzAttachments.RESEARCH.get()));
    }

    /** Catalogue one spectrum. {@code false} — already in the tablet. */
    public boolean addSpectrum(int index) { return setBit("spectra", index, SPECTRA); }

    /** Catalogue one strain. {@code false} — already in the tablet. */
    public boolean addStrain(int index) { return setBit("strains", index, STRAINS); }

    public int spectraCount() { return Integer.bitCount(tag.getInt("spectra")); }
    public int strainCount()  { return Integer.bitCount(tag.getInt("strains")); }

    /**
     * Indexes outside 0 to max-1 are rejected as not added; each catalogued item is one bit in an
     * int stored under the key.
     */
    private boolean setBit(String key, int i, int max) {
        if (i < 0 || i >= max) return false;
        int bits = tag.getInt(key);
        int bit = 1 << i;
        if ((bits & bit) != 0) return false;
        tag.putInt(key, bits | bit);
        return true;
    }

    /**
     * Needs at least three spectra and two strains.
     */
    public boolean canInoculate() {
        return spectraCount() >= 3 && strainCount() >= 2;
    }

    /** Inoculation time in ticks, or 0 when not enough has been catalogued. */
    public int duration(int variant, long now) {
        if (!canInoculate()) return 0;
        // Knowledge adds up to another base's worth; a recently used variant
        // loses up to three quarters of it.
        int base = BASE_TICKS;
        // With 3 spectra and 2 strains: 12000 * 5 / 12 = 5000 ticks; with all twelve it adds the
        // full 12000.
        int knowledge = BASE_TICKS * (spectraCount() + strainCount()) / (SPECTRA + STRAINS);
        base += knowledge;
        long last = lastUsed(variant);
        // A last-used value of 0 reads as never used, so a use stamped at game time 0 does not
        // shorten the time.
        if (last > 0 && now - last < FORGET) {
            // Rust runs from 1 just after use down to 0 a game day later; half a day after use it
            // is 0.5, so the time is cut by 37.5%.
            float rust = 1.0f - (now - last) / (float) FORGET;
            base *= 1.0f - 0.75f * rust;
        }
        // For example, 17000 ticks used again at once becomes 4250, still above the 1800 floor.
        return Math.max(MIN_TICKS, base);
    }

    public void markUsed(int variant, long now) {
        // The compound read back is reattached, so the first use also creates the entry.
        CompoundTag used = tag.getCompound("variantUsed");
        used.putLong(String.valueOf(variant), now);
        tag.put("variantUsed", used);
    }

    /**
     * Returns 0 for a variant that was never marked.
     */
    public long lastUsed(int variant) {
        return tag.getCompound("variantUsed").getLong(String.valueOf(variant));
    }

    private static final String KEY_SPECTRA = "spectra";
    private static final String KEY_STRAINS = "strains";
    private static final String KEY_USED    = "variantUsed";
}
