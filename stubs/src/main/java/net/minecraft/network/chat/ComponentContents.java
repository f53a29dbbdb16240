// Stand-in for Minecraft's ComponentContents: only the members that azeotrope calls.
package net.minecraft.network.chat;

import java.util.Optional;

/** The own content of a component (without its siblings). */
public interface ComponentContents {
    <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer);

    <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style);
}
