/*
 * Catalogues conversation topics that unlock from archive records, from the player's Bond history
 * of asked and caught topics, and from world flags. open decides whether a topic can be offered to
 * a player, question and answer build its translation keys, and byQuestion maps a question key
 * back to its topic.
 */
package ru.zaldeto.azeotrope.story;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Темы разговора. Вопрос доступен, только если все его записи есть в архиве.
 */
public record Topics(
        String id,
        int[] records,
        int replies,
        boolean omission,
        @Nullable String after,
        @Nullable String fired
) {

    public static final int SHOWN = 2;

    /** Ключи — {@code azeotrope.topic.<id>.q} и {@code .a1}..{@code .aN}. */
    public static final List<Topics> ALL = List.of(
            ask("smirnov", 2, 11, 23),
            ask("families", 2, 5, 24),
            ask("reserve", 2, 6, 27),
            ask("manganese", 2, 4, 21),
            ask("night_shift", 2, 9, 3),
            omit("omit_people", 3, 19, 28),
            omit("omit_directive", 3, 1, 22),
            omit("omit_shutdown", 2, 18, 8),
            new Topics("omit_autonomy", new int[]{17}, 2, true, null, "autonomy_25"),
            new Topics("pencil", new int[]{26}, 2, false, "omit_directive", null)
    );

    /**
     * The trailing varargs become the records array: ask("smirnov", 2, 11, 23) needs records 11
     * and 23 and has reply keys .a1 and .a2.
     */
    private static Topics ask(String id, int replies, int... records) {
        return new Topics(id, records, replies, false, null, null);
    }

    /**
     * Same as ask but marks the topic as an omission.
     */
    private static Topics omit(String id, int replies, int... records) {
        return new Topics(id, records, replies, true, null, null);
    }

    public String question() {
        return "azeotrope.topic." + id + ".q";
    }

    public List<String> answer() {
        // Reply keys are numbered from 1; a replies value of 0 yields an empty list.
        List<String> out = new ArrayList<>(replies);
        for (int i = 1; i <= replies; i++) {
            out.add("azeotrope.topic." + id + ".a" + i);
        }
        return out;
    }

    /**
     * Тема открыта, если ещё не задавалась, все её записи в архиве, тема {@code after}
     * уже поймана и мировой флаг {@code fired} выставлен.
     */
    public boolean open(Set<Integer> archive, Bond bond, Set<String> worldFired) {
        // A topic already asked is closed whatever else holds, so each topic is offered at most
        // once per Bond.
        if (bond.asked.contains(id)) return false;
        // A topic with no records passes this check; "pencil" needs record 26 archived and
        // "omit_directive" in the Bond's caught set.
        for (int r : records) if (!archive.contains(r)) return false;
        if (after != null && !bond.caught.contains(after)) return false;
        // A null flag means no world condition; "omit_autonomy" also needs "autonomy_25" among the
        // fired flags.
        return fired == null || worldFired.contains(fired);
    }

    public static @Nullable Topics byQuestion(String key) {
        // Linear scan over ALL; a key that is no topic's question gives null.
        for (Topics t : ALL) if (t.question().equals(key)) return t;
        return null;
    }

    public @Nullable String after() {
        return after;
    }

    public @Nullable String fired() {
        return fired;
    }
}
