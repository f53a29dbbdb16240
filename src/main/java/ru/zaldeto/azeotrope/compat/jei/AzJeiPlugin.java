/*
 * Registers the mod's processes with JEI. It declares a JEI recipe type for each station class,
 * plus a separate thermal type for every ProcessKind, and builds a category for each type. It then
 * fills those categories from the client level's recipe manager and ties station items to them as
 * catalysts. The type constants and the static all helper are shared with VesselLookup, which
 * sorts its fluid matches under these same types. Thermal recipes are paired with their JEI type
 * through the kind's serialized name on both sides.
 */
package ru.zaldeto.azeotrope.compat.jei;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IAdvancedRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeManager;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.block.ProcessBlock;
import ru.zaldeto.azeotrope.block.ProcessKind;
import ru.zaldeto.azeotrope.chem.DistillRecipe;
import ru.zaldeto.azeotrope.chem.ElectrolysisRecipe;
import ru.zaldeto.azeotrope.chem.GrindingRecipe;
import ru.zaldeto.azeotrope.chem.PressureRecipe;
import ru.zaldeto.azeotrope.chem.ReactionRecipe;
import ru.zaldeto.azeotrope.chem.ThermalRecipe;
import ru.zaldeto.azeotrope.item.ChipProgram;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.registry.AzRecipes;

/**
 * JEI integration: a recipe category per station class — reaction vessel,
 * mortar, thermal, autoclave, electrolyzer, still, chip programmer. Recipes
 * are read from the client level's recipe manager.
 */
@JeiPlugin
public class AzJeiPlugin implements IModPlugin {
    /**
     * Every type id uses the azeotrope namespace. Each constant is the key that links a category,
     * its recipe list, its catalysts and VesselLookup's results, so one type must never be swapped
     * for another.
     */
    public static final RecipeType<ReactionRecipe> REACTION = RecipeType.create("azeotrope", "reaction", ReactionRecipe.class);
    public static final RecipeType<GrindingRecipe> GRINDING = RecipeType.create("azeotrope", "grinding", GrindingRecipe.class);
    /** One category per heat station. */
    public static final Map<ProcessKind, RecipeType<ThermalRecipe>> THERMAL = thermalTypes();

    /**
     * Builds one type per ProcessKind value, with the id path "thermal/" plus the kind's
     * serialized name; a kind serialised as "x" gets azeotrope:thermal/x. The EnumMap keeps
     * declaration order, and wrapping it unmodifiable stops holders of the public map from
     * changing it.
     */
    private static Map<ProcessKind, RecipeType<ThermalRecipe>> thermalTypes() {
        var types = new EnumMap<ProcessKind, RecipeType<ThermalRecipe>>(ProcessKind.class);
        for (ProcessKind kind : ProcessKind.values()) {
            types.put(kind, RecipeType.create("azeotrope", "thermal/" + kind.getSerializedName(), ThermalRecipe.class));
        }
        return Collections.unmodifiableMap(types);
    }
    public static final RecipeType<PressureRecipe> PRESSURE = RecipeType.create("azeotrope", "pressure", PressureRecipe.class);
    public static final RecipeType<ElectrolysisRecipe> ELECTROLYSIS = RecipeType.create("azeotrope", "electrolysis", ElectrolysisRecipe.class);
    public static final RecipeType<DistillRecipe> DISTILL = RecipeType.create("azeotrope", "distill", DistillRecipe.class);

    /** The block item behind a station class, for the JEI catalyst icons. */
    private static ItemStack machineStack(ProcessKind kind) {
        // Does a linear scan of all registered blocks and returns the first ProcessBlock whose
        // kind matches. It runs once per kind in both registerCategories and
        // registerRecipeCatalysts.
        for (var holder : AzBlocks.BLOCKS.getEntries()) {
            if (holder.get() instanceof ProcessBlock pb
                    && pb.kind() == kind) {
                return new ItemStack(pb);
            }
        }
        // This is returned when no block serves the kind. Catalyst registration skips an empty
        // stack, but registerCategories passes it to the thermal category unchanged.
        return ItemStack.EMPTY;
    }

    @Override
    public ResourceLocation getPluginUid() {
        return Azeotrope.id("jei");
    }

    @Override
    public void registerAdvanced(IAdvancedRegistration registration) {
        // Lets a focused fluid vessel or bucket bring up the recipes its fluid takes part in,
        // which item catalysts alone cannot do.
        registration.addRecipeManagerPlugin(new VesselLookup());
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper guiHelper = registration.getJeiHelpers().getGuiHelper();
        // These six categories have fixed types; the per-kind thermal categories are added
        // separately below.
        registration.addRecipeCategories(
                new AzCategories.Reaction(guiHelper),
                new AzCategories.Grinding(guiHelper),
                new AzCategories.Pressure(guiHelper),
                new AzCategories.Electrolysis(guiHelper),
                new AzCategories.Distill(guiHelper),
                new ProgrammerCategory(guiHelper));
        // One thermal category is created per kind, each handed that kind's station item, which
        // may be empty.
        for (ProcessKind kind : ProcessKind.values()) {
            registration.addRecipeCategories(new AzCategories.Thermal(guiHelper, kind, machineStack(kind)));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void registerRecipes(IRecipeRegistration registration) {
        var mc = Minecraft.getInstance();
        // Recipes are read only from the loaded level's manager, so with no level this adds
        // nothing and the categories stay empty.
        if (mc.level == null) return;
        RecipeManager rm = mc.level.getRecipeManager();
        registration.addRecipes(REACTION, all(rm, AzRecipes.REACTION_TYPE.get()));
        registration.addRecipes(GRINDING, all(rm, AzRecipes.GRINDING_TYPE.get()));
        for (ProcessKind kind : ProcessKind.values()) {
            // The game recipe type is looked up by the same serialized name that keys THERMAL, so
            // each kind's recipes land in that kind's category.
            registration.addRecipes(THERMAL.get(kind), all(rm, AzRecipes.thermalType(kind.getSerializedName())));
        }
        registration.addRecipes(PRESSURE, all(rm, AzRecipes.PRESSURE_TYPE.get()));
        registration.addRecipes(ELECTROLYSIS, all(rm, AzRecipes.ELECTROLYSIS_TYPE.get()));
        registration.addRecipes(DISTILL, all(rm, AzRecipes.DISTILL_TYPE.get()));

        // programmer pseudo-recipes (not data-driven, see ChipProgram)
        registration.addRecipes(ProgrammerCategory.TYPE, List.of(ChipProgram.values()));
    }

    /**
     * Unwraps each RecipeHolder to its recipe. The result comes from Stream.toList, so it cannot
     * be modified, and it is empty when the type has no recipes.
     */
    static <I extends RecipeInput, T extends Recipe<I>> List<T> all(RecipeManager rm,
            net.minecraft.world.item.crafting.RecipeType<T> type) {
        return rm.getAllRecipesFor(type).stream().map(RecipeHolder::value).toList();
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // All three retorts point at the same reaction category, and both autoclaves below share
        // the pressure category.
        registration.addRecipeCatalyst(new ItemStack(AzItems.RETORT.get()), REACTION);
        registration.addRecipeCatalyst(new ItemStack(AzItems.ELECTRIC_RETORT.get()), REACTION);
        registration.addRecipeCatalyst(new ItemStack(AzItems.JACKETED_RETORT.get()), REACTION);
        registration.addRecipeCatalyst(new ItemStack(AzItems.MORTAR.get()), GRINDING);
        registration.addRecipeCatalyst(new ItemStack(AzItems.AUTOCLAVE.get()), PRESSURE);
        registration.addRecipeCatalyst(new ItemStack(AzItems.LAB_AUTOCLAVE.get()), PRESSURE);
        registration.addRecipeCatalyst(new ItemStack(AzItems.ELECTROLYZER.get()), ELECTROLYSIS);
        registration.addRecipeCatalyst(new ItemStack(AzItems.STILL.get()), DISTILL);
        registration.addRecipeCatalyst(new ItemStack(AzItems.CHIP_PROGRAMMER.get()), ProgrammerCategory.TYPE);
        // Both furnaces are attached to JEI's built-in smelting category rather than to a category
        // from this mod.
        registration.addRecipeCatalyst(new ItemStack(AzItems.ELECTRIC_FURNACE.get()),
                RecipeTypes.SMELTING);
        registration.addRecipeCatalyst(new ItemStack(AzItems.LAB_FURNACE.get()),
                RecipeTypes.SMELTING);
        // A kind with no matching block is skipped here, so its thermal category has no catalyst.
        for (ProcessKind kind : ProcessKind.values()) {
            ItemStack stack = machineStack(kind);
            if (!stack.isEmpty()) {
                registration.addRecipeCatalyst(stack, THERMAL.get(kind));
            }
        }
    }
}
