/*
 * Starts a game only when the mod's main class and its recipe registry exist as class files, then
 * checks the loaded data recipes. One test checks the recipe files one by one, parsing each JSON
 * by its type, and one checks coverage: every named machine type and three crafting serializers
 * must own a loaded recipe. A third test calls Emissions.of by reflection and needs at least one
 * loaded recipe id to give a non-null result. When start's assumption fails, every test is skipped
 * and game stays null, which is why stop checks it.
 */
package ru.zaldeto.azeotrope.chem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The shipped recipe files: each decodes through the codec of the serializer its "type" names, and every
 * machine finds at least one recipe of its type in the server's recipe manager. The mod's classes are named
 * by string, so this file compiles while they are still left out of the build (the tests then skip).
 */
class RecipeFilesTest {
    private static Launcher game;

    private static boolean built(String name) {
        // Turns a class name into its resource path, so "ru.zaldeto.azeotrope.Azeotrope" becomes
        // "/ru/zaldeto/azeotrope/Azeotrope.class". It then looks the class up on the test
        // classpath without loading it.
        return RecipeFilesTest.class.getResource("/" + name.replace('.', '/') + ".class") != null;
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("azeotrope", path);
    }

    @BeforeAll
    static void start() {
        // A failed assumption in @BeforeAll aborts every test in the class before the launch below
        // runs.
        assumeTrue(built("ru.zaldeto.azeotrope.Azeotrope") && built("ru.zaldeto.azeotrope.registry.AzRecipes"),
                "Azeotrope or AzRecipes is not built yet");
        game = Launcher.start(false);
    }

    @AfterAll
    static void stop() {
        if (game != null) {
            game.stop();
        }
    }

    @Test
    void everyRecipeFileDecodesThroughItsSerializer() {
        // Maps each recipe id to the raw JSON text of its file.
        Map<ResourceLocation, String> files = ResourceManager.SERVER_DATA.listJson("recipe");
        assertFalse(files.isEmpty(), "no data/*/recipe/*.json on the classpath");
        RecipeManager recipes = game.server().getRecipeManager();
        for (Map.Entry<ResourceLocation, String> file : files.entrySet()) {
            ResourceLocation recipe = file.getKey();
            JsonObject json = JsonParser.parseString(file.getValue()).getAsJsonObject();
            ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
            // getOptional turns an unknown type into an assertion that names the file, rather than
            // an exception.
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getOptional(type).orElse(null);
            assertNotNull(serializer, recipe + ": no serializer " + type);
            List<String> errors = new ArrayList<>();
            // codec() gives a MapCodec, and its codec() gives the Codec that parse needs.
            // resultOrPartial passes each error message to the list even when a partial result
            // comes back, so an empty list means a full decode.
            serializer.codec().codec().parse(JsonOps.INSTANCE, json).resultOrPartial(errors::add);
            assertEquals(List.of(), errors, recipe.toString());
            // A file that decodes must also have been loaded by the server under the same id.
            assertTrue(recipes.byKey(recipe).isPresent(), recipe + " is not in the recipe manager");
        }
    }

    @Test
    void everyMachineTypeAndCraftingSerializerHasARecipe() throws ReflectiveOperationException {
        // The five fixed machine names plus one name per ProcessKind constant must make 16. The
        // count assertion therefore fails if a ProcessKind constant is added or removed without
        // the total being updated.
        List<String> types = new ArrayList<>(List.of("reaction", "grinding", "electrolysis", "pressure", "distill"));
        // Reflection keeps ProcessKind out of the compile-time dependencies.
        for (Object kind : Class.forName("ru.zaldeto.azeotrope.block.ProcessKind").getEnumConstants()) {
            types.add(((StringRepresentable) kind).getSerializedName());
        }
        assertEquals(16, types.size());
        RecipeManager recipes = game.server().getRecipeManager();
        for (String name : types) {
            RecipeType<?> type = BuiltInRegistries.RECIPE_TYPE.getOptional(id(name)).orElse(null);
            assertNotNull(type, "no recipe type azeotrope:" + name);
            assertFalse(allFor(recipes, type).isEmpty(), "no recipe for the machine type azeotrope:" + name);
        }
        for (String name : List.of("purity_shapeless", "hazmat_dye", "blueprint")) {
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(id(name));
            // The serializer is compared by identity with the registry entry.
            assertTrue(recipes.getRecipes().stream().anyMatch(h -> h.value().getSerializer() == serializer),
                    "no recipe for the serializer azeotrope:" + name);
        }
    }

    @Test
    void aShippedRecipeVentsGas() throws ReflectiveOperationException {
        assumeTrue(built("ru.zaldeto.azeotrope.world.Emissions"), "Emissions is not built yet");
        var of = Class.forName("ru.zaldeto.azeotrope.world.Emissions").getMethod("of", ResourceLocation.class);
        boolean any = false;
        for (RecipeHolder<?> holder : game.server().getRecipeManager().getRecipes()) {
            // Emissions.of is called as a static method. The |= keeps scanning every recipe, and
            // one non-null result is enough.
            any |= of.invoke(null, holder.id()) != null;
        }
        assertTrue(any, "no shipped recipe id is in the Emissions table");
    }

    // The machines' own look-up: all recipes of one type.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<RecipeHolder<?>> allFor(RecipeManager recipes, RecipeType<?> type) {
        // The raw casts bridge the wildcard RecipeType to getAllRecipesFor's generic parameter.
        return (List) recipes.getAllRecipesFor((RecipeType) type);
    }
}
