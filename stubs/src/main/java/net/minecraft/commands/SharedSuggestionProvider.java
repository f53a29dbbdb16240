// Stand-in for Minecraft's SharedSuggestionProvider: only the members that azeotrope calls.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

/** Suggestion helpers. */
public interface SharedSuggestionProvider {
    /** Suggests the ids whose full text, or path for minecraft ids, starts with what was typed. */
    static CompletableFuture<Suggestions> suggestResource(Stream<ResourceLocation> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        ids.forEach(id -> {
            String text = id.toString();
            if (text.startsWith(typed)
                    || "minecraft".equals(id.getNamespace()) && id.getPath().startsWith(typed)) {
                builder.suggest(text);
            }
        });
        return builder.buildFuture();
    }
}
