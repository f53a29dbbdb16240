// Stand-in for Minecraft's RecipeManager: only the members that azeotrope calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;

/** All loaded recipes by id, answered by type; loaded from data/<ns>/recipe/<path>.json on the classpath. */
public class RecipeManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Map<ResourceLocation, RecipeHolder<?>> byId = new LinkedHashMap<>();

    // ---- loading (the server's part) ---------------------------------------------------------------

    /**
     * Reads every data/<ns>/recipe/**.json on the classpath: the "type" names a serializer in
     * BuiltInRegistries.RECIPE_SERIALIZER, whose codec decodes the rest. Bad files are logged and skipped.
     * Returns how many recipes were loaded.
     */
    public int loadFromClasspath() {
        // Touch the vanilla serializers and types so they are registered before the lookups.
        Objects.requireNonNull(RecipeSerializer.SHAPELESS_RECIPE);
        Objects.requireNonNull(RecipeType.CRAFTING);
        Map<ResourceLocation, String> files = new TreeMap<>(ResourceManager.SERVER_DATA.listJson("recipe"));
        List<RecipeHolder<?>> loaded = new ArrayList<>();
        files.forEach((id, text) -> {
            RecipeHolder<?> holder;
            try {
                holder = decode(id, JsonParser.parseString(text));
            } catch (RuntimeException e) {
                LOGGER.error("Recipe {} is not valid JSON: {}", id, e.getMessage());
                holder = null;
            }
            if (holder != null) loaded.add(holder);
        });
        replaceRecipes(loaded);
        LOGGER.info("Loaded {} recipes", loaded.size());
        return loaded.size();
    }

    /** Replaces every recipe (the loader's glue). */
    private void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        byId.clear();
        for (RecipeHolder<?> holder : recipes) byId.put(holder.id(), holder);
    }

    /** One recipe from its JSON, or null (logged) when the type is unknown or the body does not decode. */
    private static RecipeHolder<?> decode(ResourceLocation id, JsonElement json) {
        if (!json.isJsonObject() || !json.getAsJsonObject().has("type")) {
            LOGGER.error("Recipe {} has no \"type\"", id);
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        ResourceLocation typeId = ResourceLocation.tryParse(object.get("type").getAsString());
        Optional<RecipeSerializer<?>> serializer = typeId == null ? Optional.empty() : BuiltInRegistries.RECIPE_SERIALIZER.getOptional(typeId);
        if (serializer.isEmpty()) {
            LOGGER.error("Recipe {} has an unknown type {}", id, object.get("type"));
            return null;
        }
        Optional<? extends Recipe<?>> recipe = serializer.get().codec().codec().parse(JsonOps.INSTANCE, object)
                .resultOrPartial(error -> LOGGER.error("Recipe {} does not decode: {}", id, error));
        return recipe.map(value -> new RecipeHolder<>(id, value)).orElse(null);
    }

    // ---- queries ---------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<?> holder : byId.values()) {
            if (holder.value().getType() == type) out.add((RecipeHolder<T>) holder);
        }
        return out;
    }

    /** The first recipe of the type that matches the input. */
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        if (input.isEmpty()) return Optional.empty();
        for (RecipeHolder<T> holder : getAllRecipesFor(type)) {
            if (holder.value().matches(input, level)) return Optional.of(holder);
        }
        return Optional.empty();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return Collections.unmodifiableCollection(byId.values());
    }

    /** A lookup that remembers the last recipe that matched and tries it first. */
    public static <I extends RecipeInput, T extends Recipe<I>> CachedCheck<I, T> createCheck(RecipeType<T> type) {
        return new CachedCheck<>() {
            // Minecraft remembers only the recipe id and looks it up again, so a reload takes
            // effect; this stub keeps the old holder.
            private RecipeHolder<T> last;

            @Override
            public Optional<RecipeHolder<T>> getRecipeFor(I input, Level level) {
                if (last != null && !input.isEmpty() && last.value().matches(input, level)) return Optional.of(last);
                Optional<RecipeHolder<T>> found = level.getRecipeManager().getRecipeFor(type, input, level);
                found.ifPresent(holder -> last = holder);
                return found;
            }
        };
    }

    public interface CachedCheck<I extends RecipeInput, T extends Recipe<I>> {
        Optional<RecipeHolder<T>> getRecipeFor(I input, Level level);
    }
}
