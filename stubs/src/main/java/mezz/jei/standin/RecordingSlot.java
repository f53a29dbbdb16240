// Stand-in for JEI's recipe slot: records position, role, ingredients, fluid gauge size and tooltip callbacks.
package mezz.jei.standin;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public final class RecordingSlot implements IRecipeSlotBuilder, IRecipeSlotView {
    private final RecipeIngredientRole role;
    private final int x;
    private final int y;
    private final List<TypedIngredient<?>> ingredients = new ArrayList<>();
    private final List<IRecipeSlotRichTooltipCallback> tooltipCallbacks = new ArrayList<>();
    private long fluidCapacity;
    private int width = 16;
    private int height = 16;

    public RecordingSlot(RecipeIngredientRole role, int x, int y) {
        this.role = role;
        this.x = x;
        this.y = y;
    }

    @Override
    public <I> IRecipeSlotBuilder addIngredient(IIngredientType<I> type, I ingredient) {
        ingredients.add(new TypedIngredient<>(type, ingredient));
        return this;
    }

    @Override
    public IRecipeSlotBuilder addItemStack(ItemStack stack) {
        return addIngredient(VanillaTypes.ITEM_STACK, stack);
    }

    @Override
    public IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks) {
        stacks.forEach(this::addItemStack);
        return this;
    }

    @Override
    public IRecipeSlotBuilder addIngredients(Ingredient ingredient) {
        // Every stack the ingredient accepts, as JEI cycles through them.
        for (ItemStack stack : ingredient.getItems()) {
            addItemStack(stack);
        }
        return this;
    }

    /**
     * The showCapacity argument is ignored in this stub, so only the capacity and gauge size are
     * recorded; JEI uses it to decide whether to mark the capacity on the fluid gauge.
     */
    @Override
    public IRecipeSlotBuilder setFluidRenderer(long capacity, boolean showCapacity, int width, int height) {
        this.fluidCapacity = capacity;
        this.width = width;
        this.height = height;
        return this;
    }

    @Override
    public IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback callback) {
        tooltipCallbacks.add(callback);
        return this;
    }
}
