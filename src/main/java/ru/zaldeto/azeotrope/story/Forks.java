package ru.zaldeto.azeotrope.story;

import java.util.ArrayList;
import java.util.List;

/**
 * развилки сюжета: каждая открывается на своём пороге автономии
 * (imperative - 30, bosch - 45, bridge - 60) и даёт выбор между
 * прогрессом и балансом.
 */
public record Forks(String id, int autonomy, int intro, int replyP, int replyB) {

    /** все развилки. */
    public static final List<Forks> ALL = List.of(
            new Forks("imperative", 30, 3, 2, 2),
            new Forks("bosch", 45, 3, 2, 2),
            new Forks("bridge", 60, 3, 2, 2));

    /**
     * Weight value; nothing in this record reads it.
     */
    public static final int WEIGHT = 2;

    /** стороны выбора (прогресс / баланс) — одинаковы у всех. */
    public static final String PROGRESS = "progress";
    /**
     * Any side other than PROGRESS takes the balance reply count in reply.
     */
    public static final String BALANCE = "balance";

    /** ключи intro-лога развилки, по порядку. */
    public List<String> introKeys() {
        List<String> out = new ArrayList<>();
        // Keys are numbered from 1, e.g. bridge with intro 3 gives i1, i2 and i3.
        for (int i = 1; i <= intro; i++) {
            out.add("azeotrope.fork." + id + ".i" + i);
        }
        return out;
    }

    /** ключ реплики-выбора стороны. */
    public String option(String side) {
        return "azeotrope.fork." + id + "." + side;
    }

    /** ключи ответ-лога на сторону ({@code progress} / {@code balance}), по порядку. */
    public List<String> reply(String side) {
        int n = PROGRESS.equals(side) ? replyP : replyB;
        List<String> out = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            // Side name and index run together with no separator, e.g. r_progress1.
            out.add("azeotrope.fork." + id + ".r_" + side + i);
        }
        return out;
    }

    /**
     * Null for an unknown id.
     */
    public static Forks byId(String id) {
        for (Forks f : ALL) {
            if (f.id.equals(id)) {
                return f;
            }
        }
        return null;
    }
}
