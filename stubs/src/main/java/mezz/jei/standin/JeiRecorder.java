// Stand-in for JEI's plugin loading: registrations that record what a plugin registers (no JEI runtime here).
package mezz.jei.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.advanced.IRecipeManagerPlugin;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IAdvancedRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.world.item.ItemStack;

/**
 * One recorder serves as every registration a plugin is handed. {@link #load} runs a plugin's
 * register methods in JEI's order; afterwards the categories, recipes, catalysts and recipe
 * manager plugins can be read back.
 */
public final class JeiRecorder implements IRecipeCategoryRegistration, IRecipeRegistration,
        IRecipeCatalystRegistration, IAdvancedRegistration, IJeiHelpers {
    /** A focus group with no focus, for laying out a recipe as the catalogue shows it. */
    public static final IFocusGroup NO_FOCUS = new IFocusGroup() { };

    private final IGuiHelper guiHelper = new NeutralGuiHelper();
    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    private final List<IRecipeManagerPlugin> managerPlugins = new ArrayList<>();

    /**
     * Calls only these four hooks, in JEI's order; JEI also calls others, such as
     * registerItemSubtypes and registerGuiHandlers.
     */
    public static JeiRecorder load(IModPlugin plugin) {
        JeiRecorder recorder = new JeiRecorder();
        plugin.registerCategories(recorder);
        plugin.registerRecipes(recorder);
        plugin.registerRecipeCatalysts(recorder);
        plugin.registerAdvanced(recorder);
        return recorder;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
        for (IRecipeCategory<?> category : recipeCategories) {
            RecipeType<?> type = category.getRecipeType();
            // JEI refuses two categories of one recipe type.
            if (categories.putIfAbsent(type, category) != null) {
                throw new IllegalArgumentException("Duplicate recipe category: " + type.getUid());
            }
        }
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return guiHelper;
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> added) {
        recipes.computeIfAbsent(recipeType, t -> new ArrayList<>()).addAll(added);
    }

    @Override
    public void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes) {
        for (RecipeType<?> type : Arrays.asList(recipeTypes)) {
            catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(ingredient);
        }
    }

    @Override
    public void addRecipeManagerPlugin(IRecipeManagerPlugin plugin) {
        managerPlugins.add(plugin);
    }

    public List<IRecipeCategory<?>> categories() {
        return List.copyOf(categories.values());
    }

    @SuppressWarnings("unchecked")
    public <T> IRecipeCategory<T> category(RecipeType<T> type) {
        return (IRecipeCategory<T>) categories.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(RecipeType<T> type) {
        return (List<T>) List.copyOf(recipes.getOrDefault(type, List.of()));
    }

    public List<ItemStack> catalysts(RecipeType<?> type) {
        return List.copyOf(catalysts.getOrDefault(type, List.of()));
    }

    public List<IRecipeManagerPlugin> managerPlugins() {
        return List.copyOf(managerPlugins);
    }

    /** Lays one recipe out through its category, as JEI does before drawing it. */
    public static <T> RecordingLayout layOut(IRecipeCategory<T> category, T recipe) {
        RecordingLayout layout = new RecordingLayout();
        category.setRecipe(layout, recipe, NO_FOCUS);
        return layout;
    }
}
