package ru.zaldeto.azeotrope.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import ru.zaldeto.azeotrope.book.BookEntry;
import ru.zaldeto.azeotrope.book.BookLinks;

/** Scans the book's titles and page text for a query. The query is matched as typed
 *  first; failing that, its stem with the vowel ending dropped, so {@code вода} also
 *  finds {@code воды} and {@code воду}. Exact hits come before stem hits. */
final class BookSearch {
    /** The shortest query worth scanning for. */
    static final int MIN_QUERY = 2;
    /** The most hits returned. */
    private static final int MAX_RESULTS = 60;
    /** Characters kept on each side of the hit. */
    private static final int CONTEXT = 48;

    /** One search result: the entry it lives in, the sentence around it and where. */
    record Hit(ResourceLocation key, BookEntry entry, String snippet, int at, String word) {}

    private BookSearch() {}

    static List<Hit> find(String query, List<Map.Entry<ResourceLocation, BookEntry>> entries) {
        var out = new ArrayList<Hit>();
        // Queries are normalised the same way as the text, so case and ё/е differences never block
        // a match.
        var q = norm(query.strip());
        if (q.length() < MIN_QUERY) return out;
        var stem = stem(q);
        var loose = new ArrayList<Hit>();
        for (var e : entries) {
            var texts = texts(e.getValue());
            var hit = scan(e, texts, q);
            if (hit != null) out.add(hit);
            else if (!stem.equals(q)) {
                hit = scan(e, texts, stem);
                if (hit != null) loose.add(hit);
            }
        }
        out.addAll(loose);
        // Exact hits come first, then stem hits, in entry order. The result is capped at sixty.
        return out.size() > MAX_RESULTS ? out.subList(0, MAX_RESULTS) : out;
    }

    private static Hit scan(Map.Entry<ResourceLocation, BookEntry> e, List<String> texts, String q) {
        for (var text : texts) {
            int i = norm(text).indexOf(q);
            // The index comes from the normalised text and is used on the original. This relies on
            // the lowercase length equalling the original length.
            if (i >= 0) return hit(e, text, i);
        }
        return null;
    }

    private static Hit hit(Map.Entry<ResourceLocation, BookEntry> e, String text, int i) {
        // Grow the hit to the whole word: the match may be only part of one.
        int ws = i;
        while (ws > 0 && Character.isLetterOrDigit(text.charAt(ws - 1))) ws--;
        int we = i;
        while (we < text.length() && (Character.isLetterOrDigit(text.charAt(we)) || text.charAt(we) == '-')) we++;
        // Take the whole sentence, clipped to a window around the word.
        int ss = ws;
        while (ss > 0 && !end(text, ss - 1)) ss--;
        int se = we;
        while (se < text.length() && !end(text, se)) se++;
        // A newline terminator is left out of the snippet. ?, ! or ; and a full stop are kept.
        if (se < text.length() && text.charAt(se) != '\n') se++; // keep the terminator
        String head = text.substring(ss, ws).stripLeading();
        String tail = text.substring(we, se).stripTrailing();
        if (head.length() > CONTEXT) {
            // Cuts at a space inside the last CONTEXT characters so the snippet starts on a whole
            // word. With no space it cuts mid-word.
            int cut = head.indexOf(' ', head.length() - CONTEXT);
            head = "…" + head.substring(cut < 0 ? head.length() - CONTEXT : cut + 1);
        }
        if (tail.length() > CONTEXT) {
            int cut = tail.lastIndexOf(' ', CONTEXT);
            // A cut at index 0 or none falls back to a hard cut at CONTEXT characters.
            tail = tail.substring(0, cut <= 0 ? CONTEXT : cut) + "…";
        }
        String word = text.substring(ws, we);
        // at is the word's offset within the snippet, after the head is trimmed and the ellipsis
        // added.
        return new Hit(e.getKey(), e.getValue(), head + word + tail, head.length(), word);
    }

    /** A sentence ends at a newline, at {@code ? ! ;}, or after a full stop that is
     *  not a decimal point between digits ({@code 1.5}). */
    private static boolean end(String text, int i) {
        char c = text.charAt(i);
        if (c == '\n' || c == '!' || c == '?' || c == ';') return true;
        if (c != '.') return false;
        // A full stop counts as an end unless digits sit on both sides of it, so "1.5" stays one
        // sentence while "5." ends one.
        return !(i > 0 && Character.isDigit(text.charAt(i - 1)))
            || !(i + 1 < text.length() && Character.isDigit(text.charAt(i + 1)));
    }

    /** Everything an entry shows as words: the title, the body, the facts. Equation
     *  pages are skipped. */
    private static List<String> texts(BookEntry entry) {
        var out = new ArrayList<String>();
        out.add(Component.translatable(entry.title()).getString());
        for (var page : entry.pages()) {
            if (page.isEquation() || page.text().isEmpty()) continue;
            var raw = Component.translatable(page.text().get()).getString();
            // Fact rows use | between key and value. A dash reads better in the snippet.
            if (page.isFacts()) raw = raw.replace("|", " — ");
            out.add(BookLinks.parse(raw).getString());
        }
        return out;
    }

    /** Lowercase, with ё folded to е. */
    static String norm(String s) {
        return s.toLowerCase(Locale.ROOT).replace('ё', 'е');
    }

    /** The stem: the query with its vowel-or-sign ending cut, keeping at least three
     *  letters. Multi-word queries are returned whole. */
    private static String stem(String q) {
        if (q.indexOf(' ') >= 0) return q;
        int end = q.length();
        while (end > 3 && "аеиоуыэюяйь".indexOf(q.charAt(end - 1)) >= 0) end--;
        return q.substring(0, end);
    }
}
