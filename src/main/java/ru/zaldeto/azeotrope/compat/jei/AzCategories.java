/*
 * Defines the JEI recipe categories for the mod's machines: one nested subclass of AzCategory per
 * recipe kind, with Thermal created once per ProcessKind. For each recipe, JEI calls setRecipe,
 * which places item slots on a row at OY + 78 and fluid gauges at OY + 60, using the machine's
 * MachineLayout columns or fixed strip columns and skipping any ingredient the recipe lacks. JEI
 * then calls draw, which paints the shared frame, the machine's strip art, optional temperature or
 * pressure scales and a line with the process time. Hovering the 12-pixel header returns the
 * veracity tooltip. The static gauge and note helpers at the end build fluid slots and attach
 * hover labels to them.
 */
package ru.zaldeto.azeotrope.compat.jei;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.neoforge.NeoForgeTypes;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

import ru.zaldeto.azeotrope.block.MachineLayout;
import ru.zaldeto.azeotrope.block.ProcessKind;
import ru.zaldeto.azeotrope.chem.DistillRecipe;
import ru.zaldeto.azeotrope.chem.ElectrolysisRecipe;
import ru.zaldeto.azeotrope.chem.GrindingRecipe;
import ru.zaldeto.azeotrope.chem.PressureRecipe;
import ru.zaldeto.azeotrope.chem.ReactionRecipe;
import ru.zaldeto.azeotrope.chem.ThermalRecipe;
import ru.zaldeto.azeotrope.client.screen.MachinePanel;
import ru.zaldeto.azeotrope.client.screen.RecipeStrip;
import ru.zaldeto.azeotrope.menu.AutoclaveMenu;
import ru.zaldeto.azeotrope.menu.ElectrolyzerMenu;
import ru.zaldeto.azeotrope.menu.RetortMenu;
import ru.zaldeto.azeotrope.registry.AzItems;

public final class AzCategories {

    private AzCategories() { }

    /**
     * Fixed slot positions for the mortar page, which has no machine strip: the input sits at the
     * left and the output near the right edge of the 168-wide default page (142 + 18 = 160).
     */
    private static final int IN_X = 6;
    private static final int IN_Y = 16;
    private static final int OUT_X = 142;
    private static final int OUT_Y = 16;

    /** Retorta — reakcja z wejściem, produktem, produktem ubocznym i zbiornikami. */
    public static class Reaction extends AzCategory<ReactionRecipe> {
        /**
         * Column positions come from RetortMenu.LAYOUT, the layout shared with the retort menu,
         * and are shifted into the page by OX.
         */
        private static final MachineLayout L = RetortMenu.LAYOUT;
        public Reaction(IGuiHelper h) {
            // 98 is the page height; the width comes from the width() override below.
            super(h, new ItemStack(AzItems.RETORT.get()), "azeotrope.jei.reaction", 98);
        }
        @Override protected int width() { return STRIP_PAGE_W; }
        @Override public RecipeType<ReactionRecipe> getRecipeType() { return AzJeiPlugin.REACTION; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder b, ReactionRecipe r, IFocusGroup f) {
            // All item slots share one row 78 pixels below OY; fluid gauges start 18 pixels
            // higher, at OY + 60.
            int slotY = OY + 78;
            // Empty stacks are skipped rather than shown as blank slots, and the displayed input
            // stacks are built by RecipeStrip.stacks from the input and inputCount.
            if (!r.input().isEmpty()) b.addSlot(RecipeIngredientRole.INPUT, OX + L.inputX(0), slotY).addItemStacks(RecipeStrip.stacks(r.input(), r.inputCount()));
            if (!r.result().isEmpty()) b.addSlot(RecipeIngredientRole.OUTPUT, OX + L.outputX(0), slotY).addItemStack(r.result());
            // A byproduct goes in the second output column, beside the main result.
            r.byproduct().ifPresent(by -> b.addSlot(RecipeIngredientRole.OUTPUT, OX + L.outputX(1), slotY).addItemStack(by));
            // Tank columns come from MachineLayout and are placed through gauge, which adds the
            // OX_ALL/OY_ALL offsets itself, so no OX is added here.
            r.fluidInput().ifPresent(in -> gauge(b, RecipeIngredientRole.INPUT, MachineLayout.tankLeft(0), in));
            r.fluidOutput().ifPresent(out -> gauge(b, RecipeIngredientRole.OUTPUT, MachineLayout.tankRight(0), out));
        }

        @Override
        public void draw(ReactionRecipe r, IRecipeSlotsView s, GuiGraphics g, double mx, double my) {
            drawFrame(g, r.veracity());
            RecipeStrip.reactionBase(g, STRIP_AT_X, STRIP_AT_Y);
            // The scale spans 250 to 1600 with the recipe's window marked inside it; a recipe
            // without a temperature window gets no scale.
            r.window().temperature().ifPresent(rg -> drawScale(g, 28, BELOW_STRIP, width() - 56, "azeotrope.jei.scale.temperature", rg, 250, 1600, true));
            // baseTime is in ticks. Dividing by 20 gives whole seconds with truncation, so 50
            // ticks shows as 2.
            drawInStrip(g, List.of(Component.translatable("azeotrope.jei.time", r.baseTime() / 20)));
        }

        @Override
        public List<Component> getTooltipStrings(ReactionRecipe r, IRecipeSlotsView s, double mouseX, double mouseY) {
            // 12 is the height of the header band that drawFrame fills, so only hovering the title
            // and veracity band gives a tooltip; anywhere else JEI gets an empty list.
            return mouseY < 12 ? veracityTooltip(r.veracity(), r.education()) : List.of();
        }
    }

    /** Moździerz — rozcieranie. */
    public static class Grinding extends AzCategory<GrindingRecipe> {
        public Grinding(IGuiHelper h) {
            // Compact page at the default 168 width and 54 height. Unlike the strip pages, it
            // places its slots at absolute coordinates.
            super(h, new ItemStack(AzItems.MORTAR.get()), "azeotrope.jei.grinding", 54);
        }
        @Override public RecipeType<GrindingRecipe> getRecipeType() { return AzJeiPlugin.GRINDING; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder b, GrindingRecipe r, IFocusGroup f) {
            // The input is added without an emptiness check, and addIngredients lets it show every
            // alternative the ingredient accepts.
            b.addSlot(RecipeIngredientRole.INPUT, IN_X, IN_Y).addIngredients(r.input());
            b.addSlot(RecipeIngredientRole.OUTPUT, OUT_X, OUT_Y).addItemStack(r.result());
        }

        @Override
        public void draw(GrindingRecipe r, IRecipeSlotsView s, GuiGraphics g, double mx, double my) {
            drawFrame(g, r.veracity());
            // No strip art is drawn here, so the slot backgrounds are painted by hand at the same
            // coordinates the slots use.
            drawSlot(g, IN_X, IN_Y);
            drawSlot(g, OUT_X, OUT_Y);
            // The footer starts 24 pixels below the top of the slot row, just under the 18-pixel
            // slots: y = 16 + 24 = 40.
            drawFooter(g, IN_Y + 24, List.of(
                    Component.translatable("azeotrope.jei.strokes", r.strokes())));
        }

        @Override
        public List<Component> getTooltipStrings(GrindingRecipe r, IRecipeSlotsView s, double mouseX, double mouseY) {
            return mouseY < 12 ? veracityTooltip(r.veracity(), r.education()) : List.of();
        }
    }

    /**
     * These are built from the same strip position (2, 14) as AzCategory.OX/OY and are held here
     * for the static gauge helper, so gauges line up with slots placed through OX/OY.
     */
    private static final int OX_ALL = RecipeStrip.ox(2);
    private static final int OY_ALL = RecipeStrip.oy(14);

    /** Procesy cieplne — kanwa pełnej szerokości z paskiem maszyny. */
    public static class Thermal extends AzCategory<ThermalRecipe> {
        /**
         * Selects the layout, strip art, title and recipe type, so this one class serves every
         * thermal process kind.
         */
        private final ProcessKind kind;

        public Thermal(IGuiHelper h, ProcessKind kind, ItemStack icon) {
            // An empty icon stack falls back to the blast furnace item, so the category still gets
            // a visible icon.
            super(h, icon.isEmpty() ? new ItemStack(AzItems.BLAST_FURNACE.get()) : icon,
                    kind.translationKey(), 98);
            this.kind = kind;
        }

        /**
         * Each instance reports the recipe type mapped to its kind in AzJeiPlugin.THERMAL.
         */
        @Override public RecipeType<ThermalRecipe> getRecipeType() { return AzJeiPlugin.THERMAL.get(kind); }
        @Override protected int width() { return STRIP_PAGE_W; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder b, ThermalRecipe r, IFocusGroup f) {
            // The layout limits what is shown: an input or byproduct is placed only if the kind's
            // machine has a slot for it. For example, with inputs() == 1 a recipe's inputB is not
            // displayed even when present.
            MachineLayout layout = kind.layout();
            int slotY = OY + 78;
            if (layout.inputs() > 0) r.inputA().ifPresent(in -> b.addSlot(RecipeIngredientRole.INPUT, OX + layout.inputX(0), slotY)
                            .addItemStacks(RecipeStrip.stacks(in, r.countA())));
            if (layout.inputs() > 1) r.inputB().ifPresent(in -> b.addSlot(RecipeIngredientRole.INPUT, OX + layout.inputX(1), slotY)
                            .addItemStacks(RecipeStrip.stacks(in, r.countB())));
            // The main result always takes the first output column; it is skipped only when empty.
            if (!r.result().isEmpty()) b.addSlot(RecipeIngredientRole.OUTPUT, OX + layout.outputX(0), slotY).addItemStack(r.result());
            if (layout.outputs() > 1 && !r.byproduct().isEmpty()) b.addSlot(RecipeIngredientRole.OUTPUT, OX + layout.outputX(1), slotY).addItemStack(r.byproduct());
            // Uses the same 18x54 gauge geometry as the gauge helper, but at the fixed
            // MachinePanel feed and product columns and offset with OX/OY.
            r.fluidIn().ifPresent(in -> b.addSlot(RecipeIngredientRole.INPUT, OX + MachinePanel.FEED_X, OY + 60).setFluidRenderer(Math.max(1, in.getAmount()), false, 18, 54).addIngredient(NeoForgeTypes.FLUID_STACK, in));
            r.fluidOut().ifPresent(out -> b.addSlot(RecipeIngredientRole.OUTPUT, OX + MachinePanel.PRODUCT_X, OY + 60).setFluidRenderer(Math.max(1, out.getAmount()), false, 18, 54).addIngredient(NeoForgeTypes.FLUID_STACK, out));
        }

        @Override
        public void draw(ThermalRecipe r, IRecipeSlotsView s, GuiGraphics g, double mx, double my) {
            drawFrame(g, r.veracity());
            RecipeStrip.thermalBase(g, STRIP_AT_X, STRIP_AT_Y, kind);
            // The thermal scale reaches 1900, above the retort's 1600 ceiling.
            r.window().temperature().ifPresent(rg -> drawScale(g, 28, BELOW_STRIP, width() - 56, "azeotrope.jei.scale.temperature", rg, 250, 1900, true));
            drawInStrip(g, List.of(Component.translatable("azeotrope.jei.time", r.time() / 20)));
        }

        @Override
        public List<Component> getTooltipStrings(ThermalRecipe r, IRecipeSlotsView s, double mouseX, double mouseY) {
            return mouseY < 12 ? veracityTooltip(r.veracity(), r.education()) : List.of();
        }
    }

    /** Autoklaw — reakcje pod ciśnieniem. */
    public static class Pressure extends AzCategory<PressureRecipe> {
        /**
         * The autoclave menu layout supplies the two input columns and the output column.
         */
        private static final MachineLayout L = AutoclaveMenu.LAYOUT;
        public Pressure(IGuiHelper h) {
            // Height 116 leaves room for a second scale row at y = 98, which is 18 pixels below
            // the temperature scale at BELOW_STRIP = 80.
            super(h, new ItemStack(AzItems.AUTOCLAVE.get()), "azeotrope.jei.pressure", 116);
        }
        @Override protected int width() { return STRIP_PAGE_W; }
        @Override public RecipeType<PressureRecipe> getRecipeType() { return AzJeiPlugin.PRESSURE; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder b, PressureRecipe r, IFocusGroup f) {
            int slotY = OY + 78;
            r.input().ifPresent(in -> b.addSlot(RecipeIngredientRole.INPUT, OX + L.inputX(0), slotY).addItemStacks(RecipeStrip.stacks(in, r.inputCount())));
            // A catalyst takes the second input column with JEI's CATALYST role rather than INPUT,
            // and may list several alternatives.
            r.catalyst().ifPresent(cat -> b.addSlot(RecipeIngredientRole.CATALYST, OX + L.inputX(1), slotY).addIngredients(cat));
            if (!r.result().isEmpty()) b.addSlot(RecipeIngredientRole.OUTPUT, OX + L.outputX(0), slotY).addItemStack(r.result());

            // Up to four fluid gauges (two inputs, two outputs) sit at fixed autoclave columns
            // taken from RecipeStrip.
            r.fluidA().ifPresent(a -> gauge(b, RecipeIngredientRole.INPUT, RecipeStrip.CLAVE_A_X, a));
            r.fluidB().ifPresent(x -> gauge(b, RecipeIngredientRole.INPUT, RecipeStrip.CLAVE_B_X, x));
            r.outputA().ifPresent(a -> gauge(b, RecipeIngredientRole.OUTPUT, RecipeStrip.CLAVE_OUT_A_X, a));
            r.outputB().ifPresent(x -> gauge(b, RecipeIngredientRole.OUTPUT, RecipeStrip.CLAVE_OUT_B_X, x));
        }

        @Override
        public void draw(PressureRecipe r, IRecipeSlotsView s, GuiGraphics g, double mx, double my) {
            drawFrame(g, r.veracity());
            RecipeStrip.pressureBase(g, STRIP_AT_X, STRIP_AT_Y);
            r.window().temperature().ifPresent(rg -> drawScale(g, 28, BELOW_STRIP, width() - 56, "azeotrope.jei.scale.temperature", rg, 250, 1800, true));
            // The pressure scale runs from 90 to 3200 and is drawn with warm set to false, unlike
            // every temperature scale.
            r.window().pressure().ifPresent(rg -> drawScale(g, 28, 98, width() - 56, "azeotrope.jei.scale.pressure", rg, 90, 3200, false));
            drawInStrip(g, List.of(Component.translatable("azeotrope.jei.time", r.baseTime() / 20)));
        }

        @Override
        public List<Component> getTooltipStrings(PressureRecipe r, IRecipeSlotsView s, double mouseX, double mouseY) {
            return mouseY < 12 ? veracityTooltip(r.veracity(), r.education()) : List.of();
        }
    }

    /** Elektrolizer w pełnoekranowym stylu. */
    public static class Electrolysis extends AzCategory<ElectrolysisRecipe> {
        public Electrolysis(IGuiHelper h) {
            // Page height 78; there is no scale row, so this page is shorter than the other strip
            // pages.
            super(h, new ItemStack(AzItems.ELECTROLYZER.get()), "azeotrope.jei.electrolysis", 78);
        }
        /**
         * 192 equals STRIP_PAGE_W and matches the x = 96 centre that drawInStrip uses.
         */
        @Override protected int width() { return 192; }
        @Override public RecipeType<ElectrolysisRecipe> getRecipeType() { return AzJeiPlugin.ELECTROLYSIS; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder b, ElectrolysisRecipe r, IFocusGroup f) {
            // The electrolyte input is not optional and is always shown in the first left tank.
            gauge(b, RecipeIngredientRole.INPUT, MachineLayout.tankLeft(0), r.input());
            // The anode product goes to the second right tank and the cathode product to the
            // first; note adds a hover line naming the electrode.
            r.anode().ifPresent(a -> note(gauge(b, RecipeIngredientRole.OUTPUT, MachineLayout.tankRight(1), a), "azeotrope.jei.anode"));
            r.cathode().ifPresent(c -> note(gauge(b, RecipeIngredientRole.OUTPUT, MachineLayout.tankRight(0), c), "azeotrope.jei.cathode"));
            // A solid residue, when present, uses the layout's first output column on the shared
            // slot row.
            r.residue().ifPresent(res -> b.addSlot(RecipeIngredientRole.OUTPUT, OX + ElectrolyzerMenu.LAYOUT.outputX(0), OY + 78).addItemStack(res));
        }

        @Override
        public void draw(ElectrolysisRecipe r, IRecipeSlotsView s, GuiGraphics g, double mx, double my) {
            drawFrame(g, r.veracity());
            RecipeStrip.electrolysisBase(g, STRIP_AT_X, STRIP_AT_Y);
            // No scale is drawn here; energy per tick and time are joined into one centred line.
            drawInStrip(g, List.of(
                    Component.translatable("azeotrope.jei.energy", r.energyPerTick()),
                    Component.translatable("azeotrope.jei.time", r.time() / 20)));
        }

        @Override
        public List<Component> getTooltipStrings(ElectrolysisRecipe r, IRecipeSlotsView s, double mouseX, double mouseY) {
            return mouseY < 12 ? veracityTooltip(r.veracity(), r.education()) : List.of();
        }
    }

    /** Destylacja (frakcja czołowa i pogon) w stylu pełnoekranowym. */
    public static class Distill extends AzCategory<DistillRecipe> {
        public Distill(IGuiHelper h) {
            super(h, new ItemStack(AzItems.STILL.get()), "azeotrope.jei.distill", 98);
        }
        @Override protected int width() { return 192; }
        @Override public RecipeType<DistillRecipe> getRecipeType() { return AzJeiPlugin.DISTILL; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder b, DistillRecipe r, IFocusGroup f) {
            gauge(b, RecipeIngredientRole.INPUT, MachineLayout.tankLeft(0), r.input());
            // The head fraction goes in the second right tank and the tail in the first, the same
            // arrangement as the electrolyzer's anode and cathode.
            r.head().ifPresent(h -> note(gauge(b, RecipeIngredientRole.OUTPUT, MachineLayout.tankRight(1), h), "azeotrope.jei.head"));
            r.tail().ifPresent(t -> note(gauge(b, RecipeIngredientRole.OUTPUT, MachineLayout.tankRight(0), t), "azeotrope.jei.tail"));
        }

        @Override
        public void draw(DistillRecipe r, IRecipeSlotsView s, GuiGraphics g, double mx, double my) {
            drawFrame(g, r.veracity());
            RecipeStrip.distillBase(g, STRIP_AT_X, STRIP_AT_Y);
            // Uses a narrower 280 to 700 range than the furnace and autoclave scales.
            r.window().temperature().ifPresent(rg -> drawScale(g, 28, BELOW_STRIP, width() - 56, "azeotrope.jei.scale.temperature", rg, 280, 700, true));
            drawInStrip(g, List.of(Component.translatable("azeotrope.jei.time", r.time() / 20)));
        }

        @Override
        public List<Component> getTooltipStrings(DistillRecipe r, IRecipeSlotsView s, double mouseX, double mouseY) {
            return mouseY < 12 ? veracityTooltip(r.veracity(), r.education()) : List.of();
        }
    }

    /** Wspólny **gauge zbiornika** (mB) — zwraca slot builder, żeby kategorie mogły dopinać komentarz (adnotację). */
    private static IRecipeSlotBuilder gauge(IRecipeLayoutBuilder b, RecipeIngredientRole role, int winX, FluidStack fluid) {
        // The slot sits at window column winX and 60 pixels below OY_ALL. Capacity equals the
        // fluid amount, so the gauge reads full; Math.max forces a capacity of 1 when the amount
        // is 0.
        return b.addSlot(role, OX_ALL + winX, OY_ALL + 60)
                .setFluidRenderer(Math.max(1, fluid.getAmount()), false, 18, 54)
                .addIngredient(NeoForgeTypes.FLUID_STACK, fluid);
    }

    /** Dopina komentarz-adnotację widoczny po najechaniu myszą (dla ramion destylacji / końcówek elektrolizy). */
    private static void note(IRecipeSlotBuilder slot, String key) {
        // The callback runs whenever the slot's tooltip is built and appends one gray translated
        // line to it.
        slot.addRichTooltipCallback((view, tip) -> tip.add(Component.translatable(key).withStyle(ChatFormatting.GRAY)));
    }
}
