package ru.zaldeto.azeotrope.chem;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;

import ru.zaldeto.azeotrope.registry.AzRecipes;

/**
 * A reaction-vessel transformation: item (+ optional fluid) to item, with an optional byproduct roll and an
 * optional fluid output, run within a reaction window.
 */
public record ReactionRecipe(
        Ingredient input, int inputCount,
        ItemStack result,
        Optional<ItemStack> byproduct, float byproductChance,
        Optional<FluidStack> fluidInput, Optional<FluidStack> fluidOutput,
        ReactionWindow window, int baseTime, Veracity veracity,
        Optional<EducationData> education
) implements Recipe<SingleRecipeInput> {

    public static final MapCodec<ReactionRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC_NONEMPTY.fieldOf("input").forGetter(ReactionRecipe::input),
            Codec.INT.optionalFieldOf("input_count", 1).forGetter(ReactionRecipe::inputCount),
            ItemStack.OPTIONAL_CODEC.fieldOf("result").forGetter(ReactionRecipe::result),
            ItemStack.CODEC.optionalFieldOf("byproduct").forGetter(ReactionRecipe::byproduct),
            Codec.FLOAT.optionalFieldOf("byproduct_chance", 0F).forGetter(ReactionRecipe::byproductChance),
            FluidStack.CODEC.optionalFieldOf("fluid_input").forGetter(ReactionRecipe::fluidInput),
            FluidStack.CODEC.optionalFieldOf("fluid_output").forGetter(ReactionRecipe::fluidOutput),
            ReactionWindow.CODEC.optionalFieldOf("window", ReactionWindow.ANY).forGetter(ReactionRecipe::window),
            Codec.INT.optionalFieldOf("base_time", 200).forGetter(ReactionRecipe::baseTime),
            Veracity.CODEC.optionalFieldOf("veracity", Veracity.FICTION).forGetter(ReactionRecipe::veracity),
            EducationData.CODEC.optionalFieldOf("education").forGetter(ReactionRecipe::education)
    ).apply(i, ReactionRecipe::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, ReactionRecipe> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC.codec());

    @Override
    public boolean matches(SingleRecipeInput in, Level level) {
        // Both checks are needed: the ingredient must fit and the stack must hold at least
        // inputCount. Short stacks are left out of candidates.
        return input.test(in.item()) && in.item().getCount() >= inputCount;
    }

    /**
     * All reaction recipes matching an item, sorted by id.
     */
    public static List<RecipeHolder<ReactionRecipe>> candidates(Level level, ItemStack item) {
        List<RecipeHolder<ReactionRecipe>> out = new ArrayList<>();
        if (item.isEmpty()) return out;
        SingleRecipeInput in = new SingleRecipeInput(item);
        for (RecipeHolder<ReactionRecipe> h : level.getRecipeManager().getAllRecipesFor(AzRecipes.REACTION_TYPE.get())) {
            if (h.value().matches(in, level)) out.add(h);
        }
        // Sorting by the id string makes the selection order deterministic, whatever order the
        // recipe manager returns.
        out.sort(Comparator.comparing(h -> h.id().toString()));
        return out;
    }

    /**
     * Fluid-first selection among the item matches: a recipe whose fluid the tank holds enough of, then one with
     * the same fluid, then a fluid-free one, else the first match. Ties go by id order.
     */
    public static Optional<RecipeHolder<ReactionRecipe>> select(Level level, ItemStack item, FluidStack tank) {
        if (item.isEmpty()) return Optional.empty();
        List<RecipeHolder<ReactionRecipe>> candidates = candidates(level, item);
        if (candidates.isEmpty()) return Optional.empty();
        // With an empty tank, both fluid passes are skipped and selection goes straight to the
        // fluid-free recipes.
        if (!tank.isEmpty()) {
            // tank satisfies, then same fluid (partial), then fluid-free
            Optional<RecipeHolder<ReactionRecipe>> enough = candidates.stream()
                    .filter(h -> h.value().fluidInput()
                            .filter(f -> f.getFluid().isSame(tank.getFluid()) && tank.getAmount() >= f.getAmount())
                            .isPresent())
                    .findFirst();
            if (enough.isPresent()) return enough;
            // This returns a recipe whose fluid matches even when the tank holds too little.
            // Callers must check the amount before running it.
            Optional<RecipeHolder<ReactionRecipe>> same = candidates.stream()
                    .filter(h -> h.value().fluidInput().filter(f -> f.getFluid().isSame(tank.getFluid())).isPresent())
                    .findFirst();
            if (same.isPresent()) return same;
        }
        Optional<RecipeHolder<ReactionRecipe>> dry = candidates.stream()
                .filter(h -> h.value().fluidInput().isEmpty()).findFirst();
        // The fallback may be a recipe needing a fluid the tank lacks. The list is known to be
        // non-empty here.
        return dry.isPresent() ? dry : Optional.of(candidates.get(0));
    }

    @Override
    public ItemStack assemble(SingleRecipeInput in, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int w, int h) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return AzRecipes.REACTION_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return AzRecipes.REACTION_TYPE.get();
    }

    /**
     * Enthalpy from the education data, 0 when absent. Negative means exothermic.
     */
    public double enthalpy() {
        // This returns 0 when there is no education data or no enthalpy, so such recipes count as
        // not exothermic.
        return education.flatMap(EducationData::enthalpy).orElse(0.0);
    }

    public boolean isExothermic() {
        return enthalpy() < 0;
    }

    /**
     * Ticks to completion at the vessel conditions, or -1 when out of window. Window quality scales the base time
     * (×1 at the optimum up to ×5 at the edge); the speed multiplier divides it.
     */
    public int timeAt(double temperature, double pressure, double ph, double speedMultiplier) {
        // Quality is the geometric mean from ReactionWindow, so any axis outside its range gives 0
        // and the recipe cannot run.
        double q = window.quality(temperature, pressure, ph);
        if (q <= 0) return -1;
        // Example: with base time 200, quality 1 gives 200 ticks, and quality 0.5 gives factor 3,
        // so 600 ticks.
        double factor = 1.0 + 4.0 * (1.0 - q);
        // The multiplier is floored at 0.05, capping the slowdown at 20 times. The result is at
        // least 1 tick.
        return Math.max(1, (int) Math.round(baseTime * factor / Math.max(0.05, speedMultiplier)));
    }

    /**
     * Byproduct chance at the vessel conditions: the base chance at the optimum, rising toward 1 as window
     * quality drops; 0 when the recipe has no byproduct.
     */
    public float byproductChanceAt(double temperature, double pressure, double ph) {
        if (byproduct.isEmpty()) return 0F;
        double q = window.quality(temperature, pressure, ph);
        // With base chance 0.2 and quality 0.5, the chance is 0.2 + 0.5·0.8 = 0.6. At quality 0,
        // the chance is 1.
        return (float) Math.min(1.0, byproductChance + (1.0 - q) * (1.0 - byproductChance));
    }
}
