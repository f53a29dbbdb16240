package ru.zaldeto.azeotrope.book;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

import ru.zaldeto.azeotrope.world.Organ;

/** Разметка ссылок между статьями справочника прямо в тексте: {@code [[azeotrope:boiler|котла]]}
 *  выводит слово «котла» подчёркнутым и цветным, а id статьи кладёт во вставку стиля.
 *  <br>
 *  {@code {{organ:id}}} в тексте встраивает значок органа. Незнакомый
 *  id оставляет тег как есть — опечатка видна в игре, а не исчезает молча. */
public final class BookLinks {

    /** Цвет ссылки. */
    public static final int LINK = -9443073;

    /**
     * Group 1 is the link id and group 2 its shown word, up to the first closing bracket; group 3
     * is the organ id. Exactly one branch matches, so group 3 is null for links.
     */
    private static final Pattern LINK_MARKUP =
            Pattern.compile("\\[\\[([#\\w:./_-]+)\\|([^\\]]+)]]|\\{\\{organ:(\\w+)}}");

    /** Готовит текст статьи: обычное {@link Component#literal(String)}, когда
     *  разметки нет. */
    public static Component parse(String raw) {
        Matcher matcher = LINK_MARKUP.matcher(raw);
        // The first find only checks for markup, so reset is needed before the loop starts from
        // the beginning again.
        if (!matcher.find()) {
            return Component.literal(raw);
        }
        matcher.reset();
        MutableComponent out = Component.empty();
        int at = 0;
        while (matcher.find()) {
            if (matcher.start() > at) {
                out.append(Component.literal(raw.substring(at, matcher.start())));
            }
            if (matcher.group(3) != null) {
                Organ organ = Organ.byId(matcher.group(3));
                // An unknown organ id keeps the whole matched tag as plain text.
                out.append(organ != null ? organ.icon() : Component.literal(matcher.group()));
            } else {
                String id = matcher.group(1);
                String word = matcher.group(2);
                // The id goes into the style insertion, so a click handler can read the target
                // article from the text.
                out.append(Component.literal(word).withStyle(Style.EMPTY
                        .withColor(LINK)
                        .withUnderlined(true)
                        .withInsertion(id)));
            }
            at = matcher.end();
        }
        // Text after the last tag is appended, so no part of the raw string is lost.
        if (at < raw.length()) {
            out.append(Component.literal(raw.substring(at)));
        }
        return out;
    }

    private BookLinks() {}
}
