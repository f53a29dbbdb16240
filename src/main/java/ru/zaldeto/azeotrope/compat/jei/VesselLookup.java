package ru.zaldeto.azeotrope.compat.jei;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.advanced.IRecipeManagerPlugin;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

import ru.zaldeto.azeotrope.block.ProcessKind;
import ru.zaldeto.azeotrope.item.FluidVesselItem;
import ru.zaldeto.azeotrope.registry.AzRecipes;

/**
 * JEI shows a recipe category by its item catalysts — the stations. A recipe
 * whose fluid only a *loaded vessel* carries, though, has nothing to light
 * up, so opening a filled vessel would reveal no recipes at all. This fills
 * that gap: viewing a fluid vessel or bucket as an input or an output brings
 * up every recipe its fluid takes part in.
 *
 * Item focuses are untouched, so item recipes — and the vanilla categories —
 * behave exactly as before.
 */
public class VesselLookup implements IRecipeManagerPlugin {
    /** Per fluid, per role. Dropped when the level's recipe manager changes
     *  (reload, or another world). */
    private final Map<Fluid, Map<RecipeIngredientRole, Map<RecipeType<?>, List<?>>>> memo = new HashMap<>();
    /**
     * Identity of the recipe manager that the memo was built from. Compared by reference, not
     * equality.
     */
    private RecipeManager owner;

    @Override
    public <V> List<RecipeType<?>> getRecipeTypes(IFocus<V> focus) {
        // Keys are only types with at least one match, because put() skips empty lists.
        var found = lookup(focus);
        return found.isEmpty() ? List.of() : new ArrayList<>(found.keySet());
    }

    @Override
    public <T, V> List<T> getRecipes(IRecipeCategory<T> category, IFocus<V> focus) {
        // The cast is safe only because collect stores, under each RecipeType<T>, a list of that
        // same T.
        var found = (List<T>) lookup(focus).get(category.getRecipeType());
        return found == null ? List.of() : found;
    }

    @Override
    public <T> List<T> getRecipes(IRecipeCategory<T> category) {
        // Returning nothing for the category-wide query leaves the normal tab contents entirely to
        // the registered recipes.
        return List.of(); // the catalogue tabs stay exactly as they were
    }

    private static Fluid contentsOf(IFocus<?> focus) {
        // Non-item ingredients, such as fluid focuses, give an empty Optional and fall through to
        // null.
        var stack = focus.getTypedValue().getItemStack();
        if (stack.isEmpty()) return null;
        if (stack.get().getItem() instanceof FluidVesselItem) {
            var fluid = FluidVesselItem.contents(stack.get());
            // A vessel with no fluid is treated as no focus, so it matches nothing rather than
            // matching empty fluid slots.
            return fluid.isEmpty() ? null : fluid.getFluid();
        }
        if (stack.get().getItem() instanceof BucketItem bucket) {
            var fluid = bucket.content; // EMPTY for the empty pail, fine
            return fluid == Fluids.EMPTY ? null : fluid;
        }
        return null;
    }

    private Map<RecipeType<?>, List<?>> lookup(IFocus<?> focus) {
        RecipeIngredientRole role = focus.getRole();
        // Other roles, such as catalysts, are ignored.
        if (role != RecipeIngredientRole.INPUT && role != RecipeIngredientRole.OUTPUT) return Map.of();
        Fluid fluid = contentsOf(focus);
        if (fluid == null) return Map.of();
        var mc = Minecraft.getInstance();
        if (mc.level == null) return Map.of();

        // A new recipe manager means new recipes — or the same recipes
        // replaced by a data reload — so nothing memoised may outlive it.
        RecipeManager rm = mc.level.getRecipeManager();
        // Swapping the owner clears all fluids at once; entries are never evicted otherwise.
        if (rm != owner) {
            owner = rm;
            memo.clear();
        }
        // Empty results are memoised too, so a vessel that matches nothing
        // is not rescanned on every call.
        return memo.computeIfAbsent(fluid, f -> new HashMap<>())
                .computeIfAbsent(role, r -> collect(rm, fluid, r));
    }

    /** Every recipe the fluid takes part in. Output focus means the player
     *  asks *how is this made*, so it matches what the recipe yields;
     *  input focus matches what the recipe consumes. */
    private static Map<RecipeType<?>, List<?>> collect(RecipeManager rm, Fluid fluid, RecipeIngredientRole role) {
        // OUTPUT matches what the recipe yields, INPUT matches what it consumes.
        boolean made = role == RecipeIngredientRole.OUTPUT;
        Map<RecipeType<?>, List<?>> out = new HashMap<>();

        put(out, AzJeiPlugin.REACTION, AzJeiPlugin.all(rm, AzRecipes.REACTION_TYPE.get()),
                r -> has(fluid, made ? r.fluidOutput() : r.fluidInput()));
        for (ProcessKind kind : ProcessKind.values()) {
            put(out, AzJeiPlugin.THERMAL.get(kind), AzJeiPlugin.all(rm, AzRecipes.thermalType(kind.getSerializedName())),
                    r -> has(fluid, made ? r.fluidOut() : r.fluidIn()));
        }
        // Pressure recipes have two optional fluid inputs and two optional fluid outputs; either
        // slot counts.
        put(out, AzJeiPlugin.PRESSURE, AzJeiPlugin.all(rm, AzRecipes.PRESSURE_TYPE.get()),
                r -> made ? (has(fluid, r.outputA()) || has(fluid, r.outputB()))
                        : (has(fluid, r.fluidA()) || has(fluid, r.fluidB())));
        // The electrolysis and distill inputs are plain FluidStacks, not Optionals, so they use
        // is() directly.
        put(out, AzJeiPlugin.ELECTROLYSIS, AzJeiPlugin.all(rm, AzRecipes.ELECTROLYSIS_TYPE.get()),
                r -> made ? (has(fluid, r.anode()) || has(fluid, r.cathode())) : is(fluid, r.input()));
        put(out, AzJeiPlugin.DISTILL, AzJeiPlugin.all(rm, AzRecipes.DISTILL_TYPE.get()),
                r -> made ? (has(fluid, r.head()) || has(fluid, r.tail())) : is(fluid, r.input()));
        return out;
    }

    private static <T> void put(Map<RecipeType<?>, List<?>> out, RecipeType<T> type, List<T> all,
                                Predicate<T> match) {
        List<T> hit = all.stream().filter(match).toList();
        // Types with no hit are left out, which keeps getRecipeTypes from listing empty tabs.
        if (!hit.isEmpty()) out.put(type, hit);
    }

    private static boolean has(Fluid fluid, Optional<FluidStack> stack) {
        return stack.isPresent() && is(fluid, stack.get());
    }

    private static boolean is(Fluid fluid, FluidStack stack) {
        // The stack is checked for emptiness first, so an empty FluidStack can never match, even
        // for a fluid it reports.
        return !stack.isEmpty() && stack.getFluid() == fluid;
    }
}
