/*
 * Defines a data-driven heat-processing recipe for a named machine: item inputs with counts, an
 * optional input fluid, a main result, an optional byproduct with a random count range, an
 * optional output fluid, a reaction window, a duration, an accuracy grade and optional education
 * data. The machine name is not stored in the data; it is passed into codec and streamCodec, so
 * each machine gets its own serializer and recipe type through AzRecipes. Machine code can then
 * call rollByproduct for a real yield and maxByproduct for the upper bound.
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
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;

import ru.zaldeto.azeotrope.registry.AzRecipes;

public record ThermalRecipe(
        String machine,
        Optional<Ingredient> inputA,
        int countA,
        Optional<Ingredient> inputB,
        int countB,
        Optional<FluidStack> fluidIn,
        ItemStack result,
        ItemStack byproduct,
        int byproductMax,
        Optional<FluidStack> fluidOut,
        ReactionWindow window,
        int time,
        Veracity veracity,
        Optional<EducationData> education
) implements Recipe<SingleRecipeInput> {

    /**
     * Builds the map codec for one machine, filling the machine component from the parameter
     * rather than from the data. Missing keys get defaults: counts 1, byproduct empty with max 0,
     * window ANY, time 400, veracity FICTION. Only the result key is required.
     */
    public static MapCodec<ThermalRecipe> codec(String machine) {
        return RecordCodecBuilder.mapCodec(i -> i.group(
                Ingredient.CODEC_NONEMPTY.optionalFieldOf("input_a").forGetter(ThermalRecipe::inputA),
                Codec.INT.optionalFieldOf("count_a", 1).forGetter(ThermalRecipe::countA),
                Ingredient.CODEC_NONEMPTY.optionalFieldOf("input_b").forGetter(ThermalRecipe::inputB),
                Codec.INT.optionalFieldOf("count_b", 1).forGetter(ThermalRecipe::countB),
                FluidStack.CODEC.optionalFieldOf("fluid_in").forGetter(ThermalRecipe::fluidIn),
                ItemStack.OPTIONAL_CODEC.fieldOf("result").forGetter(ThermalRecipe::result),
                ItemStack.OPTIONAL_CODEC.optionalFieldOf("byproduct", ItemStack.EMPTY).forGetter(ThermalRecipe::byproduct),
                Codec.INT.optionalFieldOf("byproduct_max", 0).forGetter(ThermalRecipe::byproductMax),
                FluidStack.CODEC.optionalFieldOf("fluid_out").forGetter(ThermalRecipe::fluidOut),
                ReactionWindow.CODEC.optionalFieldOf("window", ReactionWindow.ANY).forGetter(ThermalRecipe::window),
                Codec.INT.optionalFieldOf("time", 400).forGetter(ThermalRecipe::time),
                Veracity.CODEC.optionalFieldOf("veracity", Veracity.FICTION).forGetter(ThermalRecipe::veracity),
                EducationData.CODEC.optionalFieldOf("education").forGetter(ThermalRecipe::education)
        ).apply(i, (inputA, countA, inputB, countB, fluidIn, result, byproduct, byproductMax, fluidOut, window, time, veracity, education) ->
                new ThermalRecipe(machine, inputA, countA, inputB, countB, fluidIn, result, byproduct, byproductMax, fluidOut, window, time, veracity, education)
        ));
    }

    public static StreamCodec<RegistryFriendlyByteBuf, ThermalRecipe> streamCodec(String machine) {
        // The network form reuses the map codec with registry access, so it carries the same
        // fields as the data file; the machine again comes from the parameter, not the buffer.
        return ByteBufCodecs.fromCodecWithRegistries(codec(machine).codec());
    }

    /**
     * Yields a random count from the byproduct stack's own count up to byproductMax, inclusive.
     */
    public ItemStack rollByproduct(RandomSource random) {
        if (byproduct.isEmpty()) {
            return ItemStack.EMPTY;
        }
        int low = byproduct.getCount();
        if (byproductMax <= low) {
            // A max at or below the base count, including the default 0, means a fixed yield.
            return byproduct.copy();
        }
        // Example: base count 2, max 5 gives 2 + nextInt(4), so 2 to 5.
        return byproduct.copyWithCount(low + random.nextInt(byproductMax - low + 1));
    }

    /**
     * Gives the largest possible byproduct. When there is no range, it returns the stored stack
     * itself, not a copy, so callers must not change it.
     */
    public ItemStack maxByproduct() {
        return (!byproduct.isEmpty() && byproductMax > byproduct.getCount())
                ? byproduct.copyWithCount(byproductMax) : byproduct;
    }

    /**
     * Always reports no match, so recipe lookup through matches never selects this recipe.
     */
    @Override
    public boolean matches(SingleRecipeInput in, Level level) {
        return false;
    }

    @Override
    public ItemStack assemble(SingleRecipeInput in, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // Returns the stored result without copying, unlike assemble.
        return result;
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    /**
     * Serializer and type are both looked up by machine name, so they line up with the codec this
     * recipe was read with.
     */
    @Override
    public RecipeSerializer<?> getSerializer() {
        return AzRecipes.thermalSerializer(machine);
    }

    @Override
    public RecipeType<?> getType() {
        return AzRecipes.thermalType(machine);
    }
}
