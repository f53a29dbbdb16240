/*
 * Decodes recipe JSON the way the recipe manager does and checks the decoded records of the mod's
 * distillation, electrolysis, grinding and blueprint recipes. decode picks the serializer from the
 * registry by the object's "type" field and parses the object with that serializer's codec. It
 * returns the DataResult so that a test can check for failure, while read unwraps the result,
 * throwing on error, and casts it to the expected class. The tests then check defaults for omitted
 * fields, matching against inputs, assembly, a network round trip and the items left in the grid.
 */
package ru.zaldeto.azeotrope.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import io.netty.buffer.Unpooled;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.chem.BlueprintRecipe;
import ru.zaldeto.azeotrope.chem.DistillRecipe;
import ru.zaldeto.azeotrope.chem.ElectrolysisRecipe;
import ru.zaldeto.azeotrope.chem.GrindingRecipe;
import ru.zaldeto.azeotrope.chem.ReactionWindow;
import ru.zaldeto.azeotrope.chem.Veracity;

/** Recipe files of the new recipe classes, read as the recipe manager reads them: the "type" names the serializer. */
class AzRecipesTest {
    private static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(false);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    private static DataResult<? extends Recipe<?>> decode(String json) {
        var object = JsonParser.parseString(json).getAsJsonObject();
        // A "type" string such as "azeotrope:distill" is parsed into a resource location and
        // looked up; the serializer's map codec is then turned into a plain codec so the whole
        // JsonObject can be passed to it.
        var serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(object.get("type").getAsString()));
        return serializer.codec().codec().parse(JsonOps.INSTANCE, object);
    }

    private static <T> T read(String json, Class<T> type) {
        // getOrThrow throws on a decode error, so a bad recipe fails the test here, before the
        // cast.
        return type.cast(decode(json).getOrThrow());
    }

    private static ItemStack item(String id, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)), count);
    }

    @Test
    void fluidRecipesTakeTheirDefaultsForOmittedFields() {
        DistillRecipe distill = read("""
                {"type": "azeotrope:distill", "input": {"id": "azeotrope:ethanol", "amount": 1000},
                 "head": {"id": "azeotrope:azeotropic_ethanol", "amount": 250}}""", DistillRecipe.class);
        assertEquals(1000, distill.input().getAmount());
        assertEquals(250, distill.head().orElseThrow().getAmount());
        assertEquals(Optional.empty(), distill.tail());
        // Only input and head are given, so tail, window, time and veracity come from the codec's
        // defaults: empty, ANY, 200 and FICTION.
        assertEquals(ReactionWindow.ANY, distill.window());
        assertEquals(200, distill.time());
        assertEquals(Veracity.FICTION, distill.veracity());

        ElectrolysisRecipe cell = read("""
                {"type": "azeotrope:electrolysis", "input": {"id": "azeotrope:brine", "amount": 1000},
                 "cathode": {"id": "azeotrope:hydrogen", "amount": 500},
                 "residue": {"id": "azeotrope:caustic_soda", "count": 2}, "energy_per_tick": 60,
                 "veracity": "verified"}""", ElectrolysisRecipe.class);
        assertEquals(Optional.empty(), cell.anode());
        assertEquals(500, cell.cathode().orElseThrow().getAmount());
        // The residue uses the item stack form with "count", while fluids use "amount".
        assertTrue(ItemStack.matches(item("azeotrope:caustic_soda", 2), cell.residue().orElseThrow()));
        assertEquals(200, cell.time());
        assertEquals(60, cell.energyPerTick());
        assertEquals(Veracity.VERIFIED, cell.veracity());

        // Without its feed a distillation does not decode: the recipe manager skips the file.
        assertTrue(decode("""
                {"type": "azeotrope:distill", "head": {"id": "azeotrope:ethanol", "amount": 1}}""").isError());
    }

    @Test
    void grindingMatchesItsInputAndBlueprintsAskForTheirTier() {
        GrindingRecipe grinding = read("""
                {"type": "azeotrope:grinding", "input": {"item": "azeotrope:coke"},
                 "result": {"id": "azeotrope:carbon_powder", "count": 2}}""", GrindingRecipe.class);
        // The file omits strokes, so 4 is its default.
        assertEquals(4, grinding.strokes());
        assertTrue(grinding.matches(new SingleRecipeInput(item("azeotrope:coke", 1)), game.level()));
        assertFalse(grinding.matches(new SingleRecipeInput(item("minecraft:coal", 1)), game.level()));
        // assemble returns the result stack with the count of 2 given in the file.
        assertTrue(ItemStack.matches(item("azeotrope:carbon_powder", 2),
                grinding.assemble(new SingleRecipeInput(item("azeotrope:coke", 1)), game.level().registryAccess())));

        BlueprintRecipe blueprint = read("""
                {"type": "azeotrope:blueprint", "category": "misc",
                 "ingredients": [{"item": "azeotrope:ostwald_blueprint"}, {"item": "azeotrope:circuit_board"}],
                 "result": {"id": "azeotrope:advanced_circuit_board"}, "tier": 2}""", BlueprintRecipe.class);
        // The network form carries the tier too.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), game.level().registryAccess());
        BlueprintRecipe.STREAM_CODEC.encode(buf, blueprint);
        BlueprintRecipe synced = BlueprintRecipe.STREAM_CODEC.decode(buf);
        // The decoded recipe and its copy after the stream codec must agree on tier, result and
        // matching.
        for (BlueprintRecipe recipe : List.of(blueprint, synced)) {
            assertEquals(2, recipe.tier());
            assertTrue(ItemStack.matches(item("azeotrope:advanced_circuit_board", 1), recipe.getResultItem(null)));
            // grid builds a 2 by 1 grid of a blueprint whose FINDING text is the tier number plus
            // a circuit board, so tier 2 meets the recipe's tier 2 and tier 1 falls short.
            assertTrue(recipe.matches(grid(2), game.level()));
            assertFalse(recipe.matches(grid(1), game.level()), "a tier 1 blueprint is too low");
        }
        // The blueprint comes back after crafting.
        List<ItemStack> left = blueprint.getRemainingItems(grid(3));
        // Slot 0 gives back the blueprint with its tier 3 text intact, since ItemStack.matches
        // compares components; the board in slot 1 is consumed.
        assertTrue(ItemStack.matches(blueprint(3), left.get(0)));
        assertTrue(left.get(1).isEmpty());
    }

    private static ItemStack blueprint(int tier) {
        ItemStack stack = new ItemStack(AzItems.OSTWALD_BLUEPRINT.get());
        // The tier is stored as decimal text in the FINDING component, the same component the
        // data-component test fills with free text.
        stack.set(AzDataComponents.FINDING.get(), String.valueOf(tier));
        return stack;
    }

    private static CraftingInput grid(int tier) {
        return CraftingInput.of(2, 1, List.of(blueprint(tier), item("azeotrope:circuit_board", 1)));
    }
}
