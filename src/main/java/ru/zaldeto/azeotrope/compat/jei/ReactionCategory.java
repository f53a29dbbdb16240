/*
 * Tells JEI how to lay out and paint a reaction recipe in a 162×74 panel with a retort icon.
 * setRecipe places the input, result and optional byproduct slots, and draw paints slot frames at
 * the same coordinates before stacking text rows under the veracity label. The byproduct, the
 * education data and the temperature window each add their slot or lines only when present.
 */
package ru.zaldeto.azeotrope.compat.jei;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import ru.zaldeto.azeotrope.chem.ReactionRecipe;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * JEI category for a {@link ReactionRecipe}: the input, result and optional byproduct
 * slots, plus the veracity label, the education equation and enthalpy, the temperature
 * window and the base time.
 */
public class ReactionCategory implements IRecipeCategory<ReactionRecipe>
{
	private static final int WIDTH = 162;
	private static final int HEIGHT = 74;

	private final IDrawable icon;
	private final IDrawable slot;

	public ReactionCategory(IGuiHelper helper)
	{
		// Both drawables are created once from JEI's helper and reused on every draw.
		this.icon = helper.createDrawableItemStack(new ItemStack((ItemLike) AzItems.RETORT.get()));
		this.slot = helper.getSlotDrawable();
	}

	@Override
	public RecipeType<ReactionRecipe> getRecipeType()
	{
		return AzJeiPlugin.REACTION;
	}

	@Override
	public Component getTitle()
	{
		return Component.translatable("azeotrope.jei.reaction");
	}

	@Override
	public IDrawable getIcon()
	{
		return icon;
	}

	@Override
	public int getWidth()
	{
		return WIDTH;
	}

	@Override
	public int getHeight()
	{
		return HEIGHT;
	}

	@Override
	public void setRecipe(IRecipeLayoutBuilder builder, ReactionRecipe recipe, IFocusGroup focuses)
	{
		// These coordinates must match the frames painted in draw, or the items will sit off their
		// slots.
		builder.addSlot(RecipeIngredientRole.INPUT, 6, 28).addIngredients(recipe.input());
		builder.addSlot(RecipeIngredientRole.OUTPUT, 122, 18).addItemStack(recipe.result());
		// The byproduct slot exists only when the recipe has one, and draw checks the same
		// optional before framing it.
		recipe.byproduct().ifPresent(by ->
			builder.addSlot(RecipeIngredientRole.OUTPUT, 122, 40).addItemStack(by));
	}

	/**
	 * Draws the slot frames and the recipe's text: veracity label, equation, enthalpy,
	 * temperature window and time in seconds.
	 */
	@Override
	public void draw(ReactionRecipe recipe, IRecipeSlotsView slots, GuiGraphics g, double mouseX, double mouseY)
	{
		Font font = Minecraft.getInstance().font;

		// Slot frames so the input/output items read as proper GUI slots.
		slot.draw(g, 6, 28);
		slot.draw(g, 122, 18);
		if (recipe.byproduct().isPresent())
			slot.draw(g, 122, 40);

		// Veracity label.
		g.drawString(font, recipe.veracity().label(), 4, 2, 0xFFFFFF, false);

		recipe.education().ifPresent(edu ->
		{
			g.drawString(font, edu.equation(), 4, 14, 0x66DDFF, false);
			// A negative enthalpy reads as exothermic and zero or positive as endothermic; the
			// magnitude is rounded to whole units, so −92.4 shows as exothermic with "92".
			edu.enthalpy().ifPresent(h -> g.drawString(font,
				Component.translatable(h < 0 ? "azeotrope.gui.exothermic" : "azeotrope.gui.endothermic",
					String.format("%.0f", Math.abs(h))), 30, 30, 0xFFAA44, false));
		});

		// The window prints min, optimum and max in that order, each rounded to whole units, and
		// the row is skipped when there is no temperature range.
		recipe.window().temperature().ifPresent(r -> g.drawString(font,
			Component.translatable("azeotrope.gui.window_temp",
				String.format("%.0f", r.min()), String.format("%.0f", r.opt()), String.format("%.0f", r.max())),
			30, 42, 0x55DD88, false));

		// baseTime is in ticks, and integer division by 20 truncates to whole seconds, so 50 ticks
		// shows 2.
		g.drawString(font, Component.translatable("azeotrope.jei.time", recipe.baseTime() / 20),
			30, 54, 0x999999, false);
	}
}
