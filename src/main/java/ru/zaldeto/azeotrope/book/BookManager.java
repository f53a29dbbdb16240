/*
 * Resource reload listener that reads guidebook articles from JSON in the guidebook folder and
 * keeps them as a sorted list. Each reload runs apply, which rebuilds the list and then a map from
 * each article id and alias to the article's id. entries() returns that live list, and
 * resolveArticle looks ids up in the map. A single shared INSTANCE is the only instance, since the
 * constructor is private.
 */
package ru.zaldeto.azeotrope.book;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import ru.zaldeto.azeotrope.Azeotrope;

/** Статьи справочника из JSON-файлов папки {@code guidebook}, отсортированные
 *  по этапу, порядку внутри этапа и id. */
public class BookManager extends SimpleJsonResourceReloadListener {

    private static final Gson GSON = new Gson();

    /** Порядок категорий; незнакомые идут в конец. */
    private static final List<String> CATEGORY_ORDER = List.of("basics", "apparatus", "reactions", "story");

    /** Порядок этапов; незнакомые идут в конец. */
    public static final List<String> STAGE_ORDER =
            List.of(
                    "about",
                    "start",
                    "industry",
                    "metal",
                    "pressure",
                    "materials",
                    "analysis",
                    "eco",
                    "fiction",
                    "pharma");

    public static final BookManager INSTANCE = new BookManager();

    /**
     * Pairs of file id and parsed article, rebuilt in place on every reload.
     */
    private final List<Map.Entry<ResourceLocation, BookEntry>> entries = new ArrayList<>();

    /** id статьи или её прежний id → текущий id статьи. */
    private final Map<ResourceLocation, ResourceLocation> articleIds = new HashMap<>();

    private BookManager() {
        super(GSON, "guidebook");
    }

    public List<Map.Entry<ResourceLocation, BookEntry>> entries() {
        return entries;
    }

    /** Текущий id статьи по её id или прежнему id; незнакомый id возвращается как есть. */
    public ResourceLocation resolveArticle(ResourceLocation id) {
        return articleIds.getOrDefault(id, id);
    }

    public static int categoryIndex(String category) {
        int i = CATEGORY_ORDER.indexOf(category);
        // Unknown categories get the index just past the list. Example: "story" gives 3, and any
        // unknown category gives 4.
        return i < 0 ? CATEGORY_ORDER.size() : i;
    }

    public static int stageIndex(String stage) {
        int i = STAGE_ORDER.indexOf(stage);
        // Example: "pressure" gives 4, and any unknown stage gives 10, after all known stages.
        return i < 0 ? STAGE_ORDER.size() : i;
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        // Each file is parsed with BookEntry.CODEC. Errors are logged with the file id, and a
        // partial result, if the codec yields one, is still used. Hidden articles are dropped
        // before they reach the list.
        entries.clear();
        files.forEach((id, json) -> BookEntry.CODEC.parse(JsonOps.INSTANCE, json)
                .resultOrPartial(err -> Azeotrope.LOG.error("[АЗЕОТРОП] Статья справочника {} не разобрана: {}", id, err))
                .filter(entry -> !entry.hidden())
                .ifPresent(entry -> entries.add(Map.entry(id, entry))));
        // Articles are sorted by stage index, then by order, then by id text. Category is not part
        // of the key. Example: two "metal" articles with order 100 are ordered by their ids.
        entries.sort(Comparator
                .comparingInt((Map.Entry<ResourceLocation, BookEntry> e) -> stageIndex(e.getValue().stage()))
                .thenComparingInt(e -> e.getValue().order())
                .thenComparing(e -> e.getKey().toString()));
        // Real ids go in first so an alias can never take over an existing article's id. Aliases
        // are added with putIfAbsent, so when two articles claim the same alias, the one earlier
        // in sorted order keeps it.
        articleIds.clear();
        for (var e : entries) {
            articleIds.put(e.getKey(), e.getKey());
        }
        // Прежние id не перекрывают действующие id статей.
        for (var e : entries) {
            for (ResourceLocation alias : e.getValue().aliases()) {
                articleIds.putIfAbsent(alias, e.getKey());
            }
        }
        Azeotrope.LOG.info("[АЗЕОТРОП] Справочник: загружено статей {}", entries.size());
    }
}
