/*
 * Keeps a player's organ health, per-preparation tolerance, active doses with their purity,
 * daily-use streaks and the next tolerance-decay time in the compound tag taken from the player's
 * attachment. take() is the main write path: it stamps the dose time and purity, raises tolerance,
 * wears organs and marks the day. effect(), expired() and withdrawing() later read those values
 * against the current game time. Each sub-table is fetched with getCompound, changed, then put
 * back under its key. Absent values have defaults: organs read as FULL, purity as 1.0, and
 * tolerance, dose time and streak as 0.
 */
package ru.zaldeto.azeotrope.world;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

import ru.zaldeto.azeotrope.chem.Preparation;
import ru.zaldeto.azeotrope.registry.AzAttachments;

/**
 * Типизированное чтение и запись фармакологического состояния, прикреплённого к игроку.
 */

public final class Pharma {

    /**
     * Upper bound for organ health and tolerance; both are clamped to 0..FULL.
     */
    public static final int FULL = 100;
    /**
     * Ticks per in-game day; day indexes are game time divided by this, and rest() fires on exact
     * multiples.
     */
    public static final int DAY = 24000;
    public static final int TOLERANCE_STEP = 1000;
    /**
     * Streak length at which withdrawing() starts checking a preparation.
     */
    public static final int DEPENDENCE_DAYS = 3;
    /**
     * Sub-table keys inside the tag: ORGANS is keyed by organ id, DECAY_AT is a single long, and
     * the others are keyed by preparation id.
     */
    private static final String ORGANS = "organs";
    private static final String TOLERANCE = "tolerance";
    private static final String DOSE_AT = "doseAt";
    private static final String DOSE_PURITY = "dosePurity";
    private static final String LAST_DAY = "lastDay";
    private static final String STREAK = "streak";
    private static final String DECAY_AT = "decayAt";
    private final CompoundTag tag;

    private Pharma(CompoundTag tag) {
        this.tag = tag;
    }

    /**
     * Each call builds a new wrapper around whatever tag the attachment returns; the wrapper holds
     * no other state.
     */
    public static Pharma of(Player player) {
        return new Pharma(player.getData(AzAttachments.PHARMA.get()));
    }

    /**
     * True only while the tag has no entries; the ticker uses this to skip players who never took
     * anything.
     */
    public boolean untouched() {
        return tag.isEmpty();
    }

    public int organ(Organ organ) {
        CompoundTag organs = tag.getCompound(ORGANS);
        // A missing entry means the organ was never touched, so it counts as fully healthy.
        return organs.contains(organ.id()) ? organs.getInt(organ.id()) : FULL;
    }

    public void setOrgan(Organ organ, int value) {
        CompoundTag organs = tag.getCompound(ORGANS);
        // Clamped, so -5 is stored as 0 and 130 as 100.
        organs.putInt(organ.id(), Math.max(0, Math.min(FULL, value)));
        tag.put(ORGANS, organs);
    }

    public void wearOrgan(Organ organ, int amount) {
        // A null organ or a non-positive amount is ignored, so wearing can never raise health.
        if (organ == null || amount <= 0) {
            return;
        }
        setOrgan(organ, organ(organ) - amount);
    }

    public void healOrgan(Organ organ, int amount) {
        // There is no guard here; setOrgan's clamp keeps the result at or below FULL.
        setOrgan(organ, organ(organ) + amount);
    }

    /**
     * Lowest value across all organs; it is 100 when none has been set.
     */
    public int worstOrgan() {
        int worst = FULL;
        for (Organ organ : Organ.values()) {
            worst = Math.min(worst, organ(organ));
        }
        return worst;
    }

    public int tolerance(Preparation preparation) {
        return tag.getCompound(TOLERANCE).getInt(preparation.id());
    }

    public void addTolerance(Preparation preparation, int amount) {
        CompoundTag table = tag.getCompound(TOLERANCE);
        // Clamped after adding, so 90 + 15 is stored as 100.
        table.putInt(preparation.id(), Math.max(0, Math.min(FULL, table.getInt(preparation.id()) + amount)));
        tag.put(TOLERANCE, table);
    }

    /** Толерантность сходит сама, медленно; печень ускоряет это. */
    public void decayTolerance(long now) {
        // A missing DECAY_AT reads as 0, so the first call at any non-negative time proceeds.
        long due = tag.getLong(DECAY_AT);
        if (now < due) {
            return;
        }
        int liver = organ(Organ.LIVER);
        // Healthier liver means shorter intervals: liver 100 gives 4000 - 3000 = 1000 ticks, liver
        // 50 gives 4000 - 1500 = 2500, and liver 0 gives 4000.
        int step = 4000 - 3000 * liver / FULL;
        // The next due time is stored before lowering, so each preparation loses at most one point
        // per interval.
        tag.putLong(DECAY_AT, now + step);

        CompoundTag table = tag.getCompound(TOLERANCE);
        boolean changed = false;
        for (Preparation preparation : Preparation.values()) {
            int value = table.getInt(preparation.id());
            if (value > 0) {
                table.putInt(preparation.id(), value - 1);
                changed = true;
            }
        }
        // The table is written back only when at least one entry dropped.
        if (changed) {
            tag.put(TOLERANCE, table);
        }
    }

    public long doseStart(Preparation preparation) {
        // Reads as 0 when no dose is recorded; hasDose and age treat 0 or less as no dose.
        return tag.getCompound(DOSE_AT).getLong(preparation.id());
    }

    public float dosePurity(Preparation preparation) {
        CompoundTag table = tag.getCompound(DOSE_PURITY);
        return table.contains(preparation.id()) ? table.getFloat(preparation.id()) : 1.0f;
    }

    public boolean hasDose(Preparation preparation) {
        return doseStart(preparation) > 0;
    }

    public void take(Preparation preparation, float purity, long now) {
        CompoundTag at = tag.getCompound(DOSE_AT);
        // A dose taken at tick 0 is stored as 1, because 0 means no dose.
        at.putLong(preparation.id(), Math.max(1, now));
        tag.put(DOSE_AT, at);

        CompoundTag pure = tag.getCompound(DOSE_PURITY);
        pure.putFloat(preparation.id(), purity);
        tag.put(DOSE_PURITY, pure);

        addTolerance(preparation, preparation.toleranceGain());

        // Impure doses wear organs harder: purity 1.0 gives load 1.0, while purity 0.5 gives 1.5,
        // so a base wear of 10 becomes 15.
        float load = 2.0f - purity;
        int wear = Math.round(preparation.wear() * load);
        // APEX wears every organ by the same amount; other preparations wear only their own organ,
        // and a null organ is ignored by wearOrgan.
        if (preparation == Preparation.APEX) {
            for (Organ organ : Organ.values()) {
                wearOrgan(organ, wear);
            }
        } else {
            wearOrgan(preparation.organ(), wear);
        }
        markDay(preparation, now);
    }

    public void clearDose(Preparation preparation) {
        CompoundTag at = tag.getCompound(DOSE_AT);
        // Only the start time is removed; the purity entry stays and is overwritten by the next
        // take().
        at.remove(preparation.id());
        tag.put(DOSE_AT, at);
    }

    /** Сколько тиков прошло с приёма, или {@code -1}. */
    public int age(Preparation preparation, long now) {
        long start = doseStart(preparation);
        if (start <= 0) {
            return -1;
        }
        return (int) (now - start);
    }

    /** Сила эффекта: >0 — действие, <0 — откат. */
    public float effect(Preparation preparation, long now) {
        int age = age(preparation, now);
        if (age < 0) {
            return 0.0f;
        }
        // A weak kidney slows the dose curve: kidney 0 gives stretch 1.5, so an age of 300 ticks
        // is read as round(300 / 1.5) = 200.
        float stretch = 1.0f + (FULL - organ(Organ.KIDNEY)) / 200.0f;
        float raw = preparation.intensity(Math.round(age / stretch));

        int tolerance = tolerance(preparation);
        float purity = dosePurity(preparation);

        if (raw >= 0.0f) {
            // Tolerance removes up to 70% of the action: with tolerance 50, purity 0.8 and raw
            // 1.0, the result is 0.8 * 0.65 = 0.52.
            float scaled = raw * purity * (1.0f - (tolerance / (float) FULL) * 0.7f);
            if (preparation.organ() == Organ.HEART || preparation == Preparation.APEX) {
                // Preparations tied to the heart, and APEX, are scaled by heart health, so a heart
                // at 50 halves them.
                scaled *= organ(Organ.HEART) / (float) FULL;
            }
            return scaled;
        }
        // Rebound grows with tolerance instead: tolerance 100 doubles it.
        return raw * purity * (1.0f + tolerance / (float) FULL);
    }

    public boolean expired(Preparation preparation, long now) {
        int age = age(preparation, now);
        float stretch = 1.0f + (FULL - organ(Organ.KIDNEY)) / 200.0f;
        // The end of the rebound is stretched by the same kidney factor as the curve. The age >= 0
        // check keeps a missing dose from counting as expired.
        return age >= 0 && age >= Math.round(preparation.reboundEnd() * stretch);
    }

    private void markDay(Preparation preparation, long now) {
        long day = now / DAY;
        CompoundTag last = tag.getCompound(LAST_DAY);
        CompoundTag streak = tag.getCompound(STREAK);

        long previous = last.getLong(preparation.id());
        // A second dose on the same day leaves the streak unchanged.
        if (previous == day) {
            return;
        }
        // Use on the day right after the last one extends the streak; any gap restarts it at 1.
        streak.putInt(preparation.id(), previous == day - 1 ? streak.getInt(preparation.id()) + 1 : 1);
        last.putLong(preparation.id(), day);
        tag.put(LAST_DAY, last);
        tag.put(STREAK, streak);
    }

    public int streak(Preparation preparation) {
        return tag.getCompound(STREAK).getInt(preparation.id());
    }

    /** В ломке ли сейчас: есть зависимость, сегодня ещё не принимал и доза не действует. */
    public boolean withdrawing(long now) {
        long day = now / DAY;
        CompoundTag last = tag.getCompound(LAST_DAY);
        for (Preparation preparation : Preparation.values()) {
            // CHELATE never causes withdrawal. For other preparations it applies only at a streak
            // of DEPENDENCE_DAYS or more, when nothing was taken today and no dose is recorded.
            if (preparation == Preparation.CHELATE || streak(preparation) < DEPENDENCE_DAYS) {
                continue;
            }
            if (last.getLong(preparation.id()) < day && !hasDose(preparation)) {
                return true;
            }
        }
        return false;
    }

    /** Сбрасывает серию, если день пропущен, — зависимость угасает. */
    public void decayStreak(long now) {
        long day = now / DAY;
        CompoundTag last = tag.getCompound(LAST_DAY);
        CompoundTag streak = tag.getCompound(STREAK);
        boolean changed = false;
        for (Preparation preparation : Preparation.values()) {
            // The streak survives one day without use and resets after two: with last use on day
            // 5, it is kept on day 6 and zeroed on day 7.
            if (streak.getInt(preparation.id()) > 0 && last.getLong(preparation.id()) < day - 1) {
                streak.putInt(preparation.id(), 0);
                changed = true;
            }
        }
        if (changed) {
            tag.put(STREAK, streak);
        }
    }

    /** Хелатный снимает все прочие дозы и немного лечит органы. */
    public void chelate(int heal) {
        for (Preparation preparation : Preparation.values()) {
            if (preparation != Preparation.CHELATE) {
                // Clearing the start time makes effect() return 0, so the action and the rebound
                // of those doses both stop.
                clearDose(preparation);
            }
        }
        for (Organ organ : Organ.values()) {
            healOrgan(organ, heal);
        }
    }

    /** Лёгкое самолечение на покое — один пункт в день, если нет действующих доз. */
    public void rest(long now) {
        // Acts only on ticks that are exact multiples of DAY; the ticker's 20-tick interval
        // divides 24000, so it lands once a day.
        if (now % DAY != 0) {
            return;
        }
        for (Preparation preparation : Preparation.values()) {
            if (hasDose(preparation)) {
                return;
            }
        }
        for (Organ organ : Organ.values()) {
            healOrgan(organ, 1);
        }
    }
}
