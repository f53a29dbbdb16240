// Stand-in for Minecraft's TranslatableContents: only the members that azeotrope calls.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import org.jetbrains.annotations.Nullable;

/**
 * A translation key with its arguments. No language files are loaded, so the text is the fallback
 * with the arguments put in for its %s / %1$s, or, without a fallback, the key followed by the
 * arguments in brackets: {@code azeotrope.contract.short(3, 10)}.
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
        if (fallback == null) {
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
        // Substitutes %s (in order), %n$s (by position) and %% in the fallback pattern.
        StringBuilder plain = new StringBuilder();
        int next = 0;
        for (int i = 0; i < fallback.length(); i++) {
            char c = fallback.charAt(i);
            if (c != '%' || i + 1 >= fallback.length()) {
                plain.append(c);
                continue;
            }
            int j = i + 1;
            int index = -1;
            int digits = j;
            while (digits < fallback.length() && Character.isDigit(fallback.charAt(digits))) digits++;
            if (digits > j && digits + 1 < fallback.length() && fallback.charAt(digits) == '$'
                    && fallback.charAt(digits + 1) == 's') {
                index = Integer.parseInt(fallback.substring(j, digits)) - 1;
                i = digits + 1;
            } else if (fallback.charAt(j) == 's') {
                index = next++;
                i = j;
            } else if (fallback.charAt(j) == '%') {
                plain.append('%');
                i = j;
                continue;
            } else {
                plain.append(c);
                continue;
            }
            if (plain.length() > 0) {
                out.add(plain.toString());
                plain.setLength(0);
            }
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
