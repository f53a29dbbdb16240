// Stand-in for Minecraft's Language: only the members that azeotrope calls.
package net.minecraft.locale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.FormattedCharSequence;

/** Translation table: en_us, read from every assets/(ns)/lang/en_us.json on the classpath. */
public class Language {
    private static volatile Language instance;

    private final Map<String, String> table;

    protected Language(Map<String, String> table) {
        this.table = table;
    }

    public static Language getInstance() {
        Language lang = instance;
        if (lang == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = load();
                }
                lang = instance;
            }
        }
        return lang;
    }

    private static Language load() {
        Map<String, String> table = new HashMap<>();
        for (Map.Entry<ResourceLocation, String> file : ResourceManager.CLIENT_ASSETS.listJson("lang").entrySet()) {
            if (!file.getKey().getPath().equals("en_us")) {
                continue;
            }
            try {
                JsonObject json = JsonParser.parseString(file.getValue()).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        // If more than one file defines a key, the first value read is kept here,
                        // while the game's client language lets later packs override it. Values
                        // are also stored as written, whereas the game rewrites %d and %f style
                        // specifiers to %s.
                        table.putIfAbsent(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (RuntimeException e) {
                System.err.println("[stand-in] bad language file " + file.getKey() + ": " + e.getMessage());
            }
        }
        return new Language(table);
    }

    public String getOrDefault(String key, String fallback) {
        return table.getOrDefault(key, fallback);
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }

    /** The text's styled pieces in display order (left to right; no bidi reordering here). */
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        List<FormattedCharSequence> parts = new ArrayList<>();
        text.visit((style, piece) -> {
            parts.add(FormattedCharSequence.forward(piece, style));
            return Optional.empty();
        }, Style.EMPTY);
        return FormattedCharSequence.composite(parts);
    }
}
