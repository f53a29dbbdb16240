// Stand-in for Minecraft's TranslatableContents: only the members that azeotrope calls.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import org.jetbrains.annotations.Nullable;

/**
 * A translation key with its arguments. The text is the en_us translation (Language, from the lang files on the
 * classpath) or else the fallback, with the arguments put in for its %s / %1$s; without either, the key
 * followed by the arguments in brackets: {@code azeotrope.contract.short(3, 10)}.
 */
public final class TranslatableContents implements ComponentContents {
    private static final Object[] NO_ARGS = new Object[0];

    private final String key;
    private final @Nullable String fallback;
    private final Object[] args;

    public TranslatableContents(String key, @Nullable String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? NO_ARGS : args;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    /** The pieces of the resolved text: strings and argument components, in order. */
    private List<Object> pieces() {
        List<Object> out = new ArrayList<>();
        Language language = Language.getInstance();
        String pattern = language.has(key) ? language.getOrDefault(key, key) : fallback;
        // With neither a translation nor a fallback, this stub shows the key and then the
        // arguments in brackets; Minecraft uses the key itself as the pattern and does not list
        // the arguments.
        if (pattern == null) {
            out.add(key);
            if (args.length > 0) {
                out.add("(");
                for (int i = 0; i < args.length; i++) {
                    if (i > 0) out.add(", ");
                    out.add(args[i]);
                }
                out.add(")");
            }
            return out;
        }
        // Substitutes %s (in order), %n$s (by position) and %% in the translated (or fallback) pattern.
        StringBuilder plain = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                plain.append(c);
                continue;
            }
            int j = i + 1;
            int index = -1;
            int digits = j;
            while (digits < pattern.length() && Character.isDigit(pattern.charAt(digits))) digits++;
            if (digits > j && digits + 1 < pattern.length() && pattern.charAt(digits) == '$'
                    && pattern.charAt(digits + 1) == 's') {
                index = Integer.parseInt(pattern.substring(j, digits)) - 1;
                i = digits + 1;
            } else if (pattern.charAt(j) == 's') {
                index = next++;
                i = j;
            } else if (pattern.charAt(j) == '%') {
                plain.append('%');
                i = j;
                continue;
            } else {
                // This stub keeps any other character after % as plain text, while Minecraft
                // refuses such a pattern and shows the whole raw pattern.
                plain.append(c);
                continue;
            }
            if (plain.length() > 0) {
                out.add(plain.toString());
                plain.setLength(0);
            }
            // An index past the arguments gives an empty piece here; in Minecraft it leaves the
            // whole raw pattern unsubstituted.
            out.add(index >= 0 && index < args.length ? args[index] : "");
        }
        if (plain.length() > 0) out.add(plain.toString());
        return out;
    }

    @Override
    public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        for (Object piece : pieces()) {
            Optional<T> r = piece instanceof Component c ? c.visit(consumer) : consumer.accept(String.valueOf(piece));
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        for (Object piece : pieces()) {
            Optional<T> r = piece instanceof Component c ? c.visit(consumer, style)
                    : consumer.accept(style, String.valueOf(piece));
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Objects.equals(t.fallback, fallback)
                && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, fallback, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
