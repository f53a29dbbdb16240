// Stand-in for JEI's recipe layout: records the slots a category adds; serves as the slots view when drawing.
package mezz.jei.standin;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;

public final class RecordingLayout implements IRecipeLayoutBuilder, IRecipeSlotsView {
    private final List<RecordingSlot> slots = new ArrayList<>();

    @Override
    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        RecordingSlot slot = new RecordingSlot(role, x, y);
        slots.add(slot);
        return slot;
    }

    public List<RecordingSlot> slots() {
        return List.copyOf(slots);
    }
}
