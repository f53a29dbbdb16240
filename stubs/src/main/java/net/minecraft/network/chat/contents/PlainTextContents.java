// Stand-in for Minecraft's PlainTextContents: only the members that azeotrope calls.
package net.minecraft.network.chat.contents;

import java.util.Optional;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/** Literal text. */
public record PlainTextContents(String text) implements ComponentContents {
    /**
     * A record in this stub; in Minecraft PlainTextContents is an interface built through create.
     */
    public static final PlainTextContents EMPTY = new PlainTextContents("");

    @Override
    public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        return consumer.accept(text);
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        return consumer.accept(style, text);
    }

    @Override
    public String toString() {
        return "literal{" + text + "}";
    }
}
