/*
 * Holds the fixed scripts of conversations with Ostwald as lists of lines, each marked as a player
 * or Ostwald line by its key, together with the minimum StoryStage for each conversation. Callers
 * step through a conversation by position: options returns the single player line at a position,
 * and reply returns the run of Ostwald lines from a position up to the next player line. Lines,
 * stage and tablet lookups wrap the conversation index with floorMod over COUNT, so a negative or
 * too large index maps into the list instead of throwing. A static check at class load ties the
 * stage table to the number of conversations.
 */
package ru.zaldeto.azeotrope.story;

import java.util.ArrayList;
import java.util.List;

/**
 * Беседы с Оствальдом: ключи реплик и стадия, с которой доступна каждая беседа.
 */
public final class Talks {

    /**
     * Строка беседы. Если последний сегмент ключа начинается на {@code q} —
     * это <b>реплика игрока</b>, иначе реплика Оствальда.
     */
    public record Line(boolean player, String key) {
    }

    /**
     * The speaker comes from the character after the last dot: "azeotrope.talk.1.q1" is a player
     * line, "azeotrope.talk.1.a1" is Ostwald's; a key with no dot or ending in a dot counts as
     * Ostwald. The result is an unmodifiable copy.
     */
    private static List<Line> talk(String... keys) {
        List<Line> lines = new ArrayList<>(keys.length);
        for (String key : keys) {
            int dot = key.lastIndexOf('.');
            lines.add(new Line(dot >= 0 && dot + 1 < key.length() && key.charAt(dot + 1) == 'q', key));
        }
        return List.copyOf(lines);
    }

    /**
     * Indices are zero-based in this order, so "azeotrope.talk.1.*" is index 0 and
     * "azeotrope.talk.40.*" is index 39, the index secret() checks; the tablet range 33..38 covers
     * talks 34 to 39.
     */
    private static final List<List<Line>> TALKS = List.of(
            talk("azeotrope.talk.1.q1", "azeotrope.talk.1.a1",
                    "azeotrope.talk.1.q2", "azeotrope.talk.1.a2"),
            talk("azeotrope.talk.2.q1", "azeotrope.talk.2.a1", "azeotrope.talk.2.a2"),
            talk("azeotrope.talk.3.q1", "azeotrope.talk.3.a1", "azeotrope.talk.3.q2", "azeotrope.talk.3.a2"),
            talk("azeotrope.talk.4.q1", "azeotrope.talk.4.a1"),
            talk("azeotrope.talk.5.q1", "azeotrope.talk.5.q2", "azeotrope.talk.5.a1", "azeotrope.talk.5.a2"),
            talk("azeotrope.talk.6.q1", "azeotrope.talk.6.a1", "azeotrope.talk.6.a2"),
            talk("azeotrope.talk.7.q1", "azeotrope.talk.7.a1", "azeotrope.talk.7.q2", "azeotrope.talk.7.a2"),
            talk("azeotrope.talk.8.q1", "azeotrope.talk.8.a1"),
            talk("azeotrope.talk.9.q1", "azeotrope.talk.9.a1", "azeotrope.talk.9.q2", "azeotrope.talk.9.a2", "azeotrope.talk.9.a3"),
            talk("azeotrope.talk.10.q1", "azeotrope.talk.10.a1", "azeotrope.talk.10.q2", "azeotrope.talk.10.a2"),
            talk("azeotrope.talk.11.q1", "azeotrope.talk.11.a1", "azeotrope.talk.11.q2", "azeotrope.talk.11.a2"),
            talk("azeotrope.talk.12.q1", "azeotrope.talk.12.a1", "azeotrope.talk.12.a2"),
            talk("azeotrope.talk.13.q1", "azeotrope.talk.13.a1", "azeotrope.talk.13.a2"),
            talk("azeotrope.talk.14.q1", "azeotrope.talk.14.a1", "azeotrope.talk.14.q2", "azeotrope.talk.14.a2"),
            talk("azeotrope.talk.15.q1", "azeotrope.talk.15.a1", "azeotrope.talk.15.a2"),
            talk("azeotrope.talk.16.q1", "azeotrope.talk.16.a1", "azeotrope.talk.16.q2", "azeotrope.talk.16.a2"),
            talk("azeotrope.talk.17.q1", "azeotrope.talk.17.a1", "azeotrope.talk.17.q2", "azeotrope.talk.17.a2", "azeotrope.talk.17.q3", "azeotrope.talk.17.a3"),
            talk("azeotrope.talk.18.q1", "azeotrope.talk.18.a1", "azeotrope.talk.18.q2", "azeotrope.talk.18.a2"),
            talk("azeotrope.talk.19.q1", "azeotrope.talk.19.a1", "azeotrope.talk.19.q2", "azeotrope.talk.19.a2", "azeotrope.talk.19.q3", "azeotrope.talk.19.a3"),
            talk("azeotrope.talk.20.q1", "azeotrope.talk.20.a1", "azeotrope.talk.20.q2", "azeotrope.talk.20.a2"),
            talk("azeotrope.talk.21.q1", "azeotrope.talk.21.a1", "azeotrope.talk.21.q2", "azeotrope.talk.21.a2", "azeotrope.talk.21.q3", "azeotrope.talk.21.a3"),
            talk("azeotrope.talk.22.q1", "azeotrope.talk.22.a1", "azeotrope.talk.22.q2", "azeotrope.talk.22.a2"),
            talk("azeotrope.talk.23.q1", "azeotrope.talk.23.a1", "azeotrope.talk.23.q2", "azeotrope.talk.23.a2"),
            talk("azeotrope.talk.24.q1", "azeotrope.talk.24.a1", "azeotrope.talk.24.a2"),
            talk("azeotrope.talk.25.q1", "azeotrope.talk.25.a1", "azeotrope.talk.25.q2", "azeotrope.talk.25.a2"),
            talk("azeotrope.talk.26.q1", "azeotrope.talk.26.a1", "azeotrope.talk.26.q2", "azeotrope.talk.26.a2"),
            talk("azeotrope.talk.27.q1", "azeotrope.talk.27.a1", "azeotrope.talk.27.a2"),
            talk("azeotrope.talk.28.q1", "azeotrope.talk.28.a1", "azeotrope.talk.28.q2", "azeotrope.talk.28.a2"),
            talk("azeotrope.talk.29.q1", "azeotrope.talk.29.a1", "azeotrope.talk.29.q2", "azeotrope.talk.29.a2"),
            talk("azeotrope.talk.30.q1", "azeotrope.talk.30.a1", "azeotrope.talk.30.a2"),
            talk("azeotrope.talk.31.q1", "azeotrope.talk.31.a1", "azeotrope.talk.31.q2", "azeotrope.talk.31.a2"),
            talk("azeotrope.talk.32.q1", "azeotrope.talk.32.a1", "azeotrope.talk.32.q2", "azeotrope.talk.32.a2"),
            talk("azeotrope.talk.33.q1", "azeotrope.talk.33.a1", "azeotrope.talk.33.q2", "azeotrope.talk.33.a2", "azeotrope.talk.33.q3", "azeotrope.talk.33.a3"),
            talk("azeotrope.talk.34.q1", "azeotrope.talk.34.a1", "azeotrope.talk.34.q2", "azeotrope.talk.34.a2"),
            talk("azeotrope.talk.35.q1", "azeotrope.talk.35.a1", "azeotrope.talk.35.q2", "azeotrope.talk.35.a2"),
            talk("azeotrope.talk.36.q1", "azeotrope.talk.36.a1", "azeotrope.talk.36.a2"),
            talk("azeotrope.talk.37.q1", "azeotrope.talk.37.a1", "azeotrope.talk.37.q2", "azeotrope.talk.37.a2"),
            talk("azeotrope.talk.38.q1", "azeotrope.talk.38.a1", "azeotrope.talk.38.a2"),
            talk("azeotrope.talk.39.q1", "azeotrope.talk.39.a1", "azeotrope.talk.39.q2", "azeotrope.talk.39.a2", "azeotrope.talk.39.a3"),
            talk("azeotrope.talk.40.q1", "azeotrope.talk.40.a1", "azeotrope.talk.40.q2", "azeotrope.talk.40.a2", "azeotrope.talk.40.q3", "azeotrope.talk.40.a3", "azeotrope.talk.40.q4", "azeotrope.talk.40.a4")
    );

    /** Число бесед считается по списку, а не задаётся константой. */
    public static final int COUNT = TALKS.size();

    public static final int LEGACY = 39;

    /** Беседы с этими индексами доступны только с планшета. */
    private static final int TABLET_FIRST = 33;
    /**
     * The range is inclusive at both ends, six conversations in all.
     */
    private static final int TABLET_LAST = 38;

    public static boolean tabletOnly(int index) {
        // Wrapped first, so with COUNT 40 an index of 73 becomes 33 and is tablet-only, while -1
        // becomes 39 and is not.
        int i = Math.floorMod(index, COUNT);
        return i >= TABLET_FIRST && i <= TABLET_LAST;
    }

    public static boolean secret(int index) {
        // Index 39 is the last conversation, "azeotrope.talk.40".
        return index == 39;
    }

    /** Минимальная {@link StoryStage} для каждой беседы, по индексу. */
    private static final StoryStage[] STAGE = {
            StoryStage.NETWORKED, StoryStage.NETWORKED, StoryStage.NETWORKED,
            StoryStage.NETWORKED, StoryStage.NETWORKED, StoryStage.NETWORKED, StoryStage.NETWORKED,
            StoryStage.NETWORKED, StoryStage.IMPERATIVE, StoryStage.OPTIMIZER, StoryStage.OPTIMIZER,
            StoryStage.OPTIMIZER, StoryStage.OPTIMIZER, StoryStage.OPTIMIZER, StoryStage.OPTIMIZER,
            StoryStage.OPTIMIZER, StoryStage.OPTIMIZER, StoryStage.DIRECTIVE, StoryStage.DIRECTIVE,
            StoryStage.DIRECTIVE, StoryStage.DIRECTIVE, StoryStage.DIRECTIVE, StoryStage.DIRECTIVE,
            StoryStage.OPTIMIZER, StoryStage.DIRECTIVE, StoryStage.DIRECTIVE, StoryStage.DIRECTIVE,
            StoryStage.DIRECTIVE, StoryStage.NETWORKED, StoryStage.DIRECTIVE, StoryStage.IMPERATIVE,
            StoryStage.OPTIMIZER, StoryStage.IMPERATIVE, StoryStage.AWAKENED, StoryStage.AWAKENED, StoryStage.AWAKENED,
            StoryStage.AWAKENED, StoryStage.AWAKENED, StoryStage.AWAKENED, StoryStage.AWAKENED,
    };

    static {
        // Runs when the class initialises; a mismatch throws, so a conversation added to TALKS
        // without a stage entry stops Talks from loading at all. Both lists currently hold 40
        // entries.
        if (STAGE.length != COUNT) {
            throw new IllegalStateException("бесед " + COUNT + ", а стадий проставлено " + STAGE.length);
        }
    }

    public static StoryStage stageOf(int index) {
        // For example index 8, "azeotrope.talk.9", requires IMPERATIVE, while index 9 requires
        // OPTIMIZER.
        return STAGE[Math.floorMod(index, COUNT)];
    }

    public static boolean fits(int index, StoryStage now) {
        // Relies on the ordinal order of StoryStage: fits(9, DIRECTIVE) is true since OPTIMIZER
        // comes earlier, fits(8, DIRECTIVE) is false since IMPERATIVE comes later.
        return now.atLeast(stageOf(index));
    }

    public static List<Line> lines(int index) {
        // Returns the stored unmodifiable list, so callers cannot alter the script.
        return TALKS.get(Math.floorMod(index, COUNT));
    }

    /**
     * Варианты ответа в позиции {@code from}. Пусто означает «нажми — продолжишь»:
     * либо беседа кончилась, либо дальше Оствальд.
     */
    public static List<String> options(int talk, int from) {
        List<Line> lines = lines(talk);
        // Only the line at from is examined, so there is at most one option; from must not be
        // negative, and from at or past the end gives an empty list. For talk 0, from 0 gives
        // ["azeotrope.talk.1.q1"] and from 1 gives an empty list because Ostwald speaks next.
        return from < lines.size() && lines.get(from).player() ? List.of(lines.get(from).key()) : List.of();
    }

    /** Сколько вариантов показать: 0 (продолжение) или 1. */
    public static int optionCount(int talk, int from) {
        return options(talk, from).size();
    }

    /** Реплики Оствальда подряд начиная с {@code from}. */
    public static List<String> reply(int talk, int from) {
        List<Line> lines = lines(talk);
        List<String> reply = new ArrayList<>(3);
        // Stops at the first player line or at the end: talk 1 from 1 gives a1 and a2, while talk
        // 4 from 0 gives nothing because its first line is the player's.
        for (int i = from; i < lines.size() && !lines.get(i).player(); i++) {
            reply.add(lines.get(i).key());
        }
        return reply;
    }

    private Talks() {
    }
}
