// Stand-in for Minecraft's FormattedText: only the members that azeotrope calls.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

/** Text that can be walked piece by piece, with or without the style of each piece. */
public interface FormattedText {

    /** Receives plain pieces; a present result stops the walk. */
    interface ContentConsumer<T> {
        Optional<T> accept(String text);
    }

    /** Receives styled pieces; a present result stops the walk. */
    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }

    <T> Optional<T> visit(ContentConsumer<T> consumer);

    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    default String getString() {
        StringBuilder out = new StringBuilder();
        visit(text -> {
            out.append(text);
            return Optional.empty();
        });
        return out.toString();
    }

    static FormattedText of(String text) {
        return of(text, Style.EMPTY);
    }

    static FormattedText of(String text, Style own) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(ContentConsumer<T> consumer) {
                return consumer.accept(text);
            }

            @Override
            public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style) {
                return consumer.accept(own.applyTo(style), text);
            }
        };
    }

    static FormattedText composite(FormattedText... parts) {
        return composite(List.of(parts));
    }

    static FormattedText composite(List<? extends FormattedText> parts) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(ContentConsumer<T> consumer) {
                for (FormattedText part : parts) {
                    Optional<T> r = part.visit(consumer);
                    if (r.isPresent()) return r;
                }
                return Optional.empty();
            }

            @Override
            public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style) {
                for (FormattedText part : parts) {
                    Optional<T> r = part.visit(consumer, style);
                    if (r.isPresent()) return r;
                }
                return Optional.empty();
            }
        };
    }
}
