/*
 * Shows each chip program as a JEI entry laid out in a single row: blank chip, part slots, an
 * animated arrow, then the finished chip. setRecipe places the real ingredient slots, while draw
 * paints the frames, header and footer at the same coordinates. The layout constants therefore
 * have to stay shared between the two. The height passed to AzCategory is 54, and the footer drawn
 * at y 42 falls inside it.
 */
package ru.zaldeto.azeotrope.compat.jei;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.client.screen.ProgressGauge;
import ru.zaldeto.azeotrope.item.ChipProgram;
import ru.zaldeto.azeotrope.item.FaunaChipItem;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * Programmer entries are pseudo-recipes — the chip programmer's programs are
 * not data-driven recipes. The JEI category shows them anyway: blank chip +
 * components → finished chip. Fauna stamps one variant per colour, so it
 * gets a single entry whose output slot cycles through every colour.
 */
public class ProgrammerCategory extends AzCategory<ChipProgram> {
    public static final RecipeType<ChipProgram> TYPE = RecipeType.create("azeotrope", "chip_programmer", ChipProgram.class);

    /**
     * Part slots step 18 px from x 32, giving 32, 50 and 68. The arrow runs from 89 to 139, and
     * the output sits at 142.
     */
    private static final int CHIP_X = 8, ROW_Y = 22;
    private static final int PARTS_X = 32, PART_STEP = 18;
    private static final int OUT_X = 142, ARROW_X = 89, ARROW_W = 50;

    public ProgrammerCategory(IGuiHelper helper) {
        super(helper, new ItemStack(AzItems.CHIP_PROGRAMMER.get()), "block.azeotrope.chip_programmer", 54);
    }

    @Override
    public RecipeType<ChipProgram> getRecipeType() {
        return TYPE;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder b, ChipProgram program, IFocusGroup focuses) {
        b.addSlot(RecipeIngredientRole.INPUT, CHIP_X, ROW_Y).addItemStack(new ItemStack(AzItems.BLANK_CHIP.get()));
        var parts = program.parts();
        // Each part gets its own input slot. The row leaves room for three parts before the arrow,
        // matching the three frames drawn.
        for (int i = 0; i < parts.size(); i++) {
            var p = parts.get(i);
            // Each part stack is sized to the count the program needs.
            b.addSlot(RecipeIngredientRole.INPUT, PARTS_X + i * PART_STEP, ROW_Y).addItemStack(p.stack(p.count()));
        }
        List<ItemStack> out = new ArrayList<>();
        // Fauna gets one stack per entry in COLOURS inside a single output slot, which JEI cycles
        // through. Every other program yields one stack from make(0).
        if (program == ChipProgram.FAUNA) {
            // one output per colour
            for (int c : FaunaChipItem.COLOURS) {
                out.add(FaunaChipItem.make(c));
            }
        } else {
            out.add(program.make(0));
        }
        b.addSlot(RecipeIngredientRole.OUTPUT, OUT_X, ROW_Y).addItemStacks(out);
    }

    @Override
    public void draw(ChipProgram program, IRecipeSlotsView slots, GuiGraphics g, double mx, double my) {
        int w = width();
        // Paints the background, then a 12 px header band with a divider line at y 12, and draws
        // the title at (4, 2).
        g.fill(0, 0, w, getHeight(), 0xF20A150F);
        g.fill(0, 0, w, 12, 0xFF0E1F16);
        g.renderOutline(0, 0, w, getHeight(), 0xFF2FBF71);
        g.hLine(0, w - 1, 12, 0xFF1F4E36);
        g.drawString(font(), Component.translatable(program.translationKey()),
                4, 2, 0xFFCDFAE1, false);

        drawSlot(g, CHIP_X, ROW_Y);
        for (int i = 0; i < 3; i++) drawSlot(g, PARTS_X + i * PART_STEP, ROW_Y);
        drawSlot(g, OUT_X, ROW_Y);
        // A tick is 50 ms, so the cycle lasts time × 50 ms. With time 100 the cycle is 5000 ms,
        // and at 2500 ms into it the fraction is 0.5. The time must be positive, because zero
        // would divide by zero in the long modulo.
        ProgressGauge.draw(g, ARROW_X, ROW_Y + 5, ARROW_W,
                (System.currentTimeMillis() % (program.time() * 50L)) / (program.time() * 50.0F));

        // time / 20 turns ticks into whole seconds, so 90 ticks shows as 4. The second argument,
        // 40, is passed through unchanged.
        int time = program.time();
        drawFooter(g, 42, List.of(Component.translatable(
                "azeotrope.jei.chip_programmer.time", time / 20, 40)));
    }
}
