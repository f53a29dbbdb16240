/*
 * Holds the data for a pressure reaction (optional item input and catalyst, up to two fluid
 * inputs, an item result, up to two fluid outputs, an operating window, a base time, veracity and
 * optional education data) as a datapack recipe. CODEC reads it from recipe JSON, filling defaults
 * for the omitted fields, and STREAM_CODEC sends the same fields to clients by reusing that codec.
 * Because matches always returns false, the vanilla input-matching lookup never selects it.
 * assemble and getResultItem only serve the result stack.
 */
package ru.zaldeto.azeotrope.chem;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;

import ru.zaldeto.azeotrope.registry.AzRecipes;

/**
 * Reaction under pressure: an optional item input and catalyst, up to two fluid inputs, an item result and up to
 * two fluid outputs, run within a reaction window.
 */
public record PressureRecipe(
        Optional<Ingredient> input, int inputCount, Optional<Ingredient> catalyst,
        Optional<FluidStack> fluidA, Optional<FluidStack> fluidB,
        ItemStack result, Optional<FluidStack> outputA, Optional<FluidStack> outputB,
        ReactionWindow window, int baseTime, Veracity veracity,
        Optional<EducationData> education
) implements Recipe<SingleRecipeInput> {

    /**
     * Defaults when a key is absent: input_count 1, window ANY (no constraint on any axis),
     * base_time 400 and veracity FICTION. The input and catalyst use the non-empty ingredient
     * codec, so an empty ingredient is rejected rather than read as absent. "result" is required,
     * but the optional item codec also accepts an empty stack, so a recipe may yield only fluids.
     */
    public static final MapCodec<PressureRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC_NONEMPTY.optionalFieldOf("input").forGetter(PressureRecipe::input),
            Codec.INT.optionalFieldOf("input_count", 1).forGetter(PressureRecipe::inputCount),
            Ingredient.CODEC_NONEMPTY.optionalFieldOf("catalyst").forGetter(PressureRecipe::catalyst),
            FluidStack.CODEC.optionalFieldOf("fluid_a").forGetter(PressureRecipe::fluidA),
            FluidStack.CODEC.optionalFieldOf("fluid_b").forGetter(PressureRecipe::fluidB),
            ItemStack.OPTIONAL_CODEC.fieldOf("result").forGetter(PressureRecipe::result),
            FluidStack.CODEC.optionalFieldOf("output_a").forGetter(PressureRecipe::outputA),
            FluidStack.CODEC.optionalFieldOf("output_b").forGetter(PressureRecipe::outputB),
            ReactionWindow.CODEC.optionalFieldOf("window", ReactionWindow.ANY).forGetter(PressureRecipe::window),
            Codec.INT.optionalFieldOf("base_time", 400).forGetter(PressureRecipe::baseTime),
            Veracity.CODEC.optionalFieldOf("veracity", Veracity.FICTION).forGetter(PressureRecipe::veracity),
            EducationData.CODEC.optionalFieldOf("education").forGetter(PressureRecipe::education)
    ).apply(i, PressureRecipe::new));

    /**
     * Built from CODEC with registry access, so the network form carries exactly the JSON fields
     * and defaults, and a field added to CODEC is synced without further changes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PressureRecipe> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC.codec());

    @Override
    public boolean matches(SingleRecipeInput in, Level level) {
        return false; // never matched through the vanilla recipe lookup
    }

    @Override
    public ItemStack assemble(SingleRecipeInput in, HolderLookup.Provider registries) {
        // Returns a copy so the caller can change or insert the stack without altering the result
        // stored in this recipe.
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int w, int h) {
        // The recipe has no crafting grid, so every size is accepted.
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // Returns the stored stack itself, not a copy, so changing it would change the result of
        // every later run.
        return result;
    }

    @Override
    public boolean isSpecial() {
        // Marking the recipe special keeps the recipe book from listing or unlocking it.
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        // Resolved from a deferred registry entry, so this works only after registration has
        // completed.
        return AzRecipes.PRESSURE_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return AzRecipes.PRESSURE_TYPE.get();
    }
}
