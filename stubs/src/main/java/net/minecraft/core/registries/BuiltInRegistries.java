// Stand-in for Minecraft's BuiltInRegistries: only the members that azeotrope calls.
package net.minecraft.core.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElementType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.material.Fluid;

/** The table of all registries, by registry key; built-in ones as fields, others made on first ask. */
public final class BuiltInRegistries {
    private static final Map<ResourceLocation, Registry<?>> REGISTRIES = Collections.synchronizedMap(new LinkedHashMap<>());

    public static final Registry<SoundEvent> SOUND_EVENT = make(Registries.SOUND_EVENT, null);
    public static final Registry<Fluid> FLUID = make(Registries.FLUID, "empty");
    public static final Registry<MobEffect> MOB_EFFECT = make(Registries.MOB_EFFECT, null);
    public static final Registry<Block> BLOCK = make(Registries.BLOCK, "air");
    public static final Registry<EntityType<?>> ENTITY_TYPE = make(Registries.ENTITY_TYPE, "pig");
    public static final Registry<Item> ITEM = make(Registries.ITEM, "air");
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = make(Registries.PARTICLE_TYPE, null);
    public static final Registry<Potion> POTION = make(Registries.POTION, "water");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = make(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<MenuType<?>> MENU = make(Registries.MENU, null);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = make(Registries.RECIPE_TYPE, null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = make(Registries.RECIPE_SERIALIZER, null);
    public static final Registry<Attribute> ATTRIBUTE = make(Registries.ATTRIBUTE, null);
    public static final Registry<StructureProcessorType<?>> STRUCTURE_PROCESSOR = make(Registries.STRUCTURE_PROCESSOR, null);
    public static final Registry<StructurePoolElementType<?>> STRUCTURE_POOL_ELEMENT = make(Registries.STRUCTURE_POOL_ELEMENT, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = make(Registries.CREATIVE_MODE_TAB, null);
    public static final Registry<ArmorMaterial> ARMOR_MATERIAL = make(Registries.ARMOR_MATERIAL, null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = make(Registries.DATA_COMPONENT_TYPE, null);

    /** Vanilla holder classes whose static fields register the vanilla instances. */
    private static final String[] VANILLA = {
        "net.minecraft.sounds.SoundEvents",
        "net.minecraft.world.level.material.Fluids",
        "net.minecraft.world.effect.MobEffects",
        "net.minecraft.world.level.block.Blocks",
        "net.minecraft.world.entity.ai.attributes.Attributes",
        "net.minecraft.world.entity.EntityType",
        "net.minecraft.world.item.alchemy.Potions",
        "net.minecraft.world.item.Items",
        "net.minecraft.world.level.block.entity.BlockEntityType",
        "net.minecraft.world.inventory.MenuType",
        "net.minecraft.world.item.crafting.RecipeType",
        "net.minecraft.world.item.crafting.RecipeSerializer",
        "net.minecraft.core.particles.ParticleTypes",
        "net.minecraft.world.item.ArmorMaterials",
        "net.minecraft.core.component.DataComponents",
    };

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> make(ResourceKey<? extends Registry<T>> key, String defaultPath) {
        Registry<T> registry = new Registry<>(key, defaultPath == null ? null : ResourceLocation.withDefaultNamespace(defaultPath));
        REGISTRIES.put(key.location(), registry);
        return registry;
    }

    /** The registry of key; an empty one is made on first ask (data-driven and modded registries). */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        // Data-driven registries such as damage types stay empty here; the game fills them from
        // data packs.
        return (Registry<T>) REGISTRIES.computeIfAbsent(key.location(), id -> new Registry<>(key, null));
    }

    /** Every registry made so far, in order of making. */
    public static Collection<Registry<?>> all() {
        synchronized (REGISTRIES) {
            return List.copyOf(REGISTRIES.values());
        }
    }

    /** Launcher glue: loads the vanilla holder classes so that their instances are registered. */
    public static void bootstrap() {
        for (String name : VANILLA) {
            try {
                Class.forName(name, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // not part of this stand-in
            }
        }
    }

    /**
     * Launcher glue: binds tags from every data/(ns)/tags/(registry path)/(name).json on the classpath, for
     * each registry made so far. Entries are ids or "#ns:tag" references; unknown ids are skipped unless
     * the entry is required, in which case the whole tag is dropped (as the game does).
     */
    public static void loadTags() {
        Map<ResourceLocation, JsonObject> files = new LinkedHashMap<>();
        for (Registry<?> registry : all()) {
            files.clear();
            String dir = registry.key().location().getPath();
            for (Map.Entry<ResourceLocation, List<String>> file : ResourceManager.SERVER_DATA.listAllJson("tags/" + dir).entrySet()) {
                try {
                    // The packs' files of one tag add up, unless a file says "replace": true.
                    JsonObject merged = new JsonObject();
                    merged.add("values", new JsonArray());
                    for (String text : file.getValue()) {
                        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                        if (json.has("replace") && json.get("replace").getAsBoolean()) merged.add("values", new JsonArray());
                        if (json.has("values")) merged.getAsJsonArray("values").addAll(json.getAsJsonArray("values"));
                    }
                    files.put(file.getKey(), merged);
                } catch (RuntimeException e) {
                    System.err.println("[stand-in] bad tag file " + file.getKey() + ": " + e.getMessage());
                }
            }
            bind(registry, files);
        }
    }

    private static <T> void bind(Registry<T> registry, Map<ResourceLocation, JsonObject> files) {
        registry.resetTags();
        Map<ResourceLocation, Set<T>> done = new LinkedHashMap<>();
        for (ResourceLocation id : files.keySet()) {
            resolve(registry, id, files, done, new HashSet<>());
        }
        for (Map.Entry<ResourceLocation, Set<T>> e : done.entrySet()) {
            if (e.getValue() != null) {
                registry.bindTag(TagKey.create(registry.key(), e.getKey()), e.getValue());
            }
        }
    }

    // Resolves one tag (with its #references); null when a required entry is missing.
    private static <T> Set<T> resolve(Registry<T> registry, ResourceLocation id, Map<ResourceLocation, JsonObject> files,
                                      Map<ResourceLocation, Set<T>> done, Set<ResourceLocation> visiting) {
        if (done.containsKey(id)) {
            return done.get(id);
        }
        JsonObject json = files.get(id);
        if (json == null || !visiting.add(id)) {
            return null;
        }
        Set<T> out = new LinkedHashSet<>();
        boolean ok = true;
        JsonArray values = json.has("values") ? json.getAsJsonArray("values") : new JsonArray();
        for (JsonElement el : values) {
            String ref;
            boolean required = true;
            if (el.isJsonObject()) {
                ref = el.getAsJsonObject().get("id").getAsString();
                required = !el.getAsJsonObject().has("required") || el.getAsJsonObject().get("required").getAsBoolean();
            } else {
                ref = el.getAsString();
            }
            if (ref.startsWith("#")) {
                Set<T> sub = resolve(registry, ResourceLocation.parse(ref.substring(1)), files, done, visiting);
                if (sub != null) {
                    out.addAll(sub);
                } else if (required) {
                    ok = false;
                }
            } else {
                ResourceLocation valueId = ResourceLocation.parse(ref);
                if (registry.containsKey(valueId)) {
                    out.add(registry.get(valueId));
                } else if (required) {
                    ok = false;
                }
            }
        }
        visiting.remove(id);
        if (!ok) {
            System.err.println("[stand-in] tag " + registry.key().location().getPath() + " #" + id
                    + " names an unknown entry and is dropped");
        }
        Set<T> result = ok ? out : null;
        done.put(id, result);
        return result;
    }
}
