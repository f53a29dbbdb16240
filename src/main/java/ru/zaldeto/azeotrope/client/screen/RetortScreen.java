/*
 * Client screen for the retort machine: it draws the input and output tank gauges, the progress
 * arrow, temperature, quality and halt status, and, for electric retorts, a heating dial with step
 * buttons. Every container tick it resolves the recipe from the slot-0 item and the input tank's
 * fluid and stores it in cached, which recipeLines and status read afterwards. Dial clicks, dial
 * drags and the step buttons all go through send, which clamps the kelvin value and hands it to
 * the game mode as a container button id. When the menu reports a rack, the window is widened by a
 * 26-pixel band.
 */
package ru.zaldeto.azeotrope.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.block.MachineLayout;
import ru.zaldeto.azeotrope.chem.ReactionRecipe;
import ru.zaldeto.azeotrope.menu.RetortMenu;

public class RetortScreen extends MachineScreen<RetortMenu> {

    private static final ResourceLocation TEXTURE = MachinePanel.TEXTURE;

    /**
     * Full length in pixels of the progress arrow; progressPixels scales the menu's progress to
     * this width.
     */
    private static final int ARROW_WIDTH = 24;
    /**
     * Y offsets of the three label rows: temperature and cycle, quality and halt text, and the
     * target line drawn on top of the dial.
     */
    private static final int ROW_STATE = 18;
    private static final int ROW_GRADE = 30;
    private static final int ROW_SET = 42;
    private static final int CYCLE_X = 62;
    private static final int TANK_W = 18;
    private static final int TANK_H = 54;
    private static final int TANK_Y = 60;
    private static final int TANK_IN_X = MachineLayout.tankLeft(0);
    private static final int TANK_OUT_X = MachineLayout.tankRight(0);
    /**
     * The dial is a 128×10 rectangle at (10, 41) relative to the window; hit-testing, the kelvin
     * mapping and drawing all use these same values.
     */
    private static final int DIAL_X = 10;
    private static final int DIAL_Y = 41;
    private static final int DIAL_H = 10;
    /**
     * Distance from the minus button's left edge to the right edge of the plus button.
     */
    private static final int STEP_W = 56;
    private static final int DIAL_W = 128;

    /** The recipe the current inputs resolve to, refreshed every tick. */
    @Nullable
    private ReactionRecipe cached;
    /**
     * True from a left click on the dial until any mouse button is released. Drags only set the
     * target while it is true.
     */
    private boolean dragging;

    public RetortScreen(RetortMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Widens the window by the rack band (26 px with a rack, 0 without) before init centres it
        // with leftPos.
        imageWidth += bandWidth();
    }

    @Override
    protected int bandWidth() {
        return menu.hasRack() ? 26 : 0;
    }

    @Override
    protected void init() {
        super.init();
        // Non-electric retorts and retorts in auto mode get no step buttons.
        if (!menu.electric() || menu.auto()) return;
        int row = topPos + DIAL_Y;
        // The buttons are right-aligned 10 px inside a 208 px panel on the dial row: minus at
        // right-56, zero at right-40 (24 wide) and plus at right-14.
        int right = leftPos + 208 - 10;
        // Minus and plus step the current target by 10 K. From 0, plus asks for 10, which send
        // raises to 293, and minus asks for -10, which send turns into 0.
        addRenderableWidget(new AzWidgets.AzButton(right - STEP_W, row, 14, DIAL_H,
                Component.literal("\u2212"), () -> send(menu.target() - 10)));
        addRenderableWidget(new AzWidgets.AzButton(right - STEP_W + 16, row, 24, DIAL_H,
                Component.literal("0"), () -> send(0)));
        addRenderableWidget(new AzWidgets.AzButton(right - 14, row, 14, DIAL_H,
                Component.literal("+"), () -> send(menu.target() + 10)));
    }

    /**
     * The target travels as a container button id equal to clamped/10, so the last digit is
     * dropped: 905 K is sent as 90 and 1500 K as 150. Nothing is sent when there is no game mode.
     */
    private void send(int kelvin) {
        // 0 K is "off" and legal; anything else is a heating target, clamped to 293..1500 K.
        int clamped = kelvin <= 0 ? 0 : Math.max(293, Math.min(1500, kelvin));
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, clamped / 10);
        }
    }

    // --- by-hand dial: click or drag anywhere on the bar to set the temperature -----------------

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only a left click inside the dial of an electric, manual-mode retort starts a drag and
        // sends the value under the cursor at once. Every other click falls through to the default
        // handling.
        if (menu.electric() && !menu.auto() && button == 0 && overDial(mouseX, mouseY)) {
            dragging = true;
            send(fromDial(mouseX));
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dx, double dy) {
        if (dragging && button == 0) {
            send(fromDial(mouseX));
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // The flag is cleared for every button, so a drag can't outlast the press that started it.
        dragging = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    private boolean overDial(double mouseX, double mouseY) {
        int x = leftPos + DIAL_X;
        int y = topPos + DIAL_Y;
        // Half-open bounds: the left and top edges count as inside, while x + 128 and y + 10 count
        // as outside.
        return mouseX >= x && mouseX < x + DIAL_W && mouseY >= y && mouseY < y + DIAL_H;
    }

    /**
     * Maps the cursor's x linearly onto 293..1500 K across the dial's 127-px span and clamps
     * outside it. For example, 64 px from the left edge gives t ≈ 0.504, and 293 + 0.504 × 1207 ≈
     * 901 K.
     */
    private int fromDial(double mouseX) {
        int x = leftPos + DIAL_X;
        double t = Math.max(0, Math.min(1, (mouseX - x) / (double) (DIAL_W - 1)));
        int max = 1500;
        return (int) Math.round(293 + t * (max - 293));
    }

    // --- recipe lookup (client-side) ------------------------------------------------------------

    @Override
    protected void containerTick() {
        super.containerTick();
        // The recipe is re-resolved each tick, so the tooltips and the status follow any change to
        // the slot item or the tank fluid.
        cached = lookupRecipe();
    }

    @Nullable
    private ReactionRecipe lookupRecipe() {
        // Without a client level there is nothing to look recipes up in, so cached stays null.
        if (minecraft == null || minecraft.level == null) return null;
        // Slot 0 is read as the item input; select matches it together with the input tank's
        // fluid.
        ItemStack in = menu.slots.get(0).getItem();
        return ReactionRecipe.select(minecraft.level, in, menu.inputTank().getFluid())
                .map(RecipeHolder::value)
                .orElse(null);
    }

    // --- panel ----------------------------------------------------------------------------------

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        // The background is blitted at windowWidth() rather than imageWidth. The upgrade band is
        // drawn only when a rack is present.
        g.blit(TEXTURE, x, y, 0, 0, windowWidth(), imageHeight);
        MachinePanel.shape(g, x, y, RetortMenu.LAYOUT);
        if (menu.hasRack()) MachinePanel.upgrades(g, x, y, 4);

        FluidGauge.render(g, x + TANK_IN_X, y + TANK_Y, TANK_W, TANK_H, menu.inputTank());
        FluidGauge.render(g, x + TANK_OUT_X, y + TANK_Y, TANK_W, TANK_H, menu.outputTank());
        MachinePanel.arrow(g, x, y, RetortMenu.LAYOUT, menu.progressPixels(ARROW_WIDTH));
        // Non-electric retorts stop here and draw no dial.
        if (!menu.electric()) return;

        // The heating dial: outlined, filled to the SET mark, with the live heat riding it.
        int dx = x + DIAL_X;
        int dy = y + DIAL_Y;
        int max = 1500;
        g.fill(dx, dy, dx + DIAL_W, dy + DIAL_H, 0xFF0B1A12);
        g.renderOutline(dx, dy, DIAL_W, DIAL_H, 0xFF2A6045);
        int set = menu.target();
        // The set fill covers the 126 inner pixels across 293..1500 K using integer division. A
        // target of 900 K fills 126 × 607 / 1207 = 63 px, and a target of 0 or 293 fills nothing.
        if (set > 293) {
            int fill = (DIAL_W - 2) * (set - 293) / (max - 293);
            g.fill(dx + 1, dy + 1, dx + 1 + fill, dy + DIAL_H - 1, 0xFFD8703C);
        }
        // The live heat is floored at 293, so a colder reading sits at the left edge. The mark is
        // capped one pixel inside the right edge, so readings above 1500 K don't draw past the
        // bar.
        int now = Math.max(293, menu.temperature());
        int mark = dx + 1 + (DIAL_W - 2) * (now - 293) / (max - 293);
        g.vLine(Math.min(mark, dx + DIAL_W - 2), dy, dy + DIAL_H - 1, 0xFFF7D64B);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        super.renderLabels(g, mouseX, mouseY);
        int temp = menu.temperature();
        int quality = menu.quality();

        g.drawString(font, Component.translatable("azeotrope.gui.temperature", temp),
                10, ROW_STATE, 0xFF9955, false);
        drawCycle(g, CYCLE_X, ROW_STATE, menu.totalTicks());
        if (menu.electric()) {
            // Only electric retorts show a charge bar.
            drawChargeOnly(g, 152, 16, menu.energy(), menu.energyCapacity());
        }

        // Quality colour: 80 and above is green, 40–79 is yellow and anything below 40 is red.
        int color = quality >= 80 ? 0x55FF55 : quality >= 40 ? 0xFFFF55 : 0xFF5555;
        Component grade = Component.translatable("azeotrope.gui.quality", quality);
        g.drawString(font, grade, 10, ROW_GRADE, color, false);
        Component halt = shortHalt();
        if (halt != null) {
            // The halt text gets the width left over after both 10 px margins, the grade label and
            // an 8 px gap. plainSubstrByWidth cuts it to that width, and it is right-aligned 10 px
            // from the edge.
            int room = windowWidth() - 20 - font.width(grade) - 8;
            String text = font.plainSubstrByWidth(halt.getString(), room);
            g.drawString(font, text,
                    windowWidth() - 10 - font.width(text),
                    ROW_GRADE, 0xE0A34B, false);
        }

        if (menu.electric()) {
            // There are four wordings: auto with a target, auto idle at 0, a manual target, and
            // manual off at 0.
            Component set = menu.auto()
                    ? (menu.target() > 0
                    ? Component.translatable("azeotrope.gui.target_auto", menu.target())
                    : Component.translatable("azeotrope.gui.target_auto_idle"))
                    : (menu.target() > 0
                    ? Component.translatable("azeotrope.gui.target", menu.target())
                    : Component.translatable("azeotrope.gui.target_off"));
            g.drawString(font, set, DIAL_X + 3, ROW_SET + 1, 0xFFF3E4, true);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        drawHints(g);
        renderTips(g, mouseX, mouseY);
    }

    @Override
    protected void gaugeTips(int mouseX, int mouseY) {
        addTip(FluidGauge.lines(mouseX, mouseY, leftPos + TANK_IN_X, topPos + TANK_Y,
                TANK_W, TANK_H, menu.inputTank()));
        addTip(FluidGauge.lines(mouseX, mouseY, leftPos + TANK_OUT_X, topPos + TANK_Y,
                TANK_W, TANK_H, menu.outputTank()));
        if (menu.electric()) {
            chargeTip(mouseX, mouseY, 152, 17, menu.energy(), menu.energyCapacity(), 0);
        }
    }

    @Override
    protected int[] tankColumns() {
        return new int[]{TANK_IN_X, TANK_OUT_X};
    }

    @Override
    protected List<Component> recipeLines() {
        // With no resolved recipe there are no recipe lines.
        if (cached == null) return List.of();
        List<Component> lines = new ArrayList<>();
        // Education lines first, then the bill of materials.
        if (AzConfig.SHOW_EDUCATION_TOOLTIPS.get()) {
            lines.add(cached.veracity().label());
            cached.education().ifPresent(edu -> lines.add(Component.literal(edu.equation())));
        }
        // Only the first item matching the ingredient is named. An ingredient with no items adds
        // no line.
        ItemStack[] items = cached.input().getItems();
        if (items.length > 0) {
            lines.add(Component.translatable("azeotrope.retort.need_item",
                    items[0].getHoverName(), cached.inputCount()));
        }
        cached.fluidInput().ifPresent(f -> lines.add(
                Component.translatable("azeotrope.retort.need_fluid", f.getHoverName(), f.getAmount())));
        cached.fluidOutput().ifPresent(f -> lines.add(
                Component.translatable("azeotrope.retort.gives_fluid", f.getHoverName(), f.getAmount())));
        // Other recipes that take the same input item.
        if (minecraft != null && minecraft.level != null) {
            // Lists the other recipes that take the slot-0 item, whatever fluid they need. The
            // cached recipe is skipped by identity, so it isn't listed twice.
            for (RecipeHolder<ReactionRecipe> alt : ReactionRecipe.candidates(
                    minecraft.level, menu.slots.get(0).getItem())) {
                ReactionRecipe r = alt.value();
                if (r == cached) continue;
                Component fluid = r.fluidInput().map(FluidStack::getHoverName)
                        .orElse(Component.translatable("azeotrope.retort.alt_dry"));
                // The product is the result item, else the fluid output's name, else a dash.
                Component product = !r.result().isEmpty() ? r.result().getHoverName()
                        : r.fluidOutput().map(FluidStack::getHoverName).orElse(Component.literal("—"));
                lines.add(Component.translatable("azeotrope.retort.alt", fluid, product)
                        .withStyle(ChatFormatting.GRAY));
            }
        }
        // The temperature window is printed as min, optimum and max, each rounded to a whole
        // number.
        cached.window().temperature().ifPresent(r -> lines.add(Component.translatable("azeotrope.gui.window_temp",
                String.format("%.0f", r.min()), String.format("%.0f", r.opt()), String.format("%.0f", r.max()))
                .withStyle(ChatFormatting.GREEN)));
        // Negative enthalpy is labelled exothermic and zero or positive is labelled endothermic,
        // with the magnitude shown: -92.4 prints as exothermic 92.
        cached.education().ifPresent(edu -> {
            // Enthalpy, catalyst and, if enabled, the note.
            edu.enthalpy().ifPresent(h -> lines.add(
                    Component.translatable(h < 0 ? "azeotrope.gui.exothermic" : "azeotrope.gui.endothermic",
                            String.format("%.0f", Math.abs(h))).withStyle(ChatFormatting.GOLD)));
            edu.catalyst().ifPresent(cat -> lines.add(
                    Component.translatable("azeotrope.gui.catalyst", cat).withStyle(ChatFormatting.GRAY)));
            // The note is gated by the same config flag as the education lines at the top.
            if (AzConfig.SHOW_EDUCATION_TOOLTIPS.get()) {
                edu.note().ifPresent(note -> lines.add(Component.translatable(note)
                        .withStyle(ChatFormatting.GRAY)));
            }
        });
        return lines;
    }

    /** Short form of the halt reason, or null when there is none or the retort is idle. */
    @Nullable
    private Component shortHalt() {
        String halt = menu.haltKey();
        // An empty key means no halt, and the idle key is not shown as one. Any other key is
        // looked up with a .short suffix.
        if (halt.isEmpty() || halt.equals("azeotrope.retort.idle")) return null;
        return Component.translatable(halt + ".short");
    }

    @Override
    protected Component status() {
        String halt = menu.haltKey();
        // A missing-fluid halt is expanded with amounts when the cached recipe needs a fluid. One
        // wording is for an empty tank, and another names the fluid that is present instead.
        if ("azeotrope.retort.no_fluid".equals(halt) && cached != null && cached.fluidInput().isPresent()) {
            FluidStack need = cached.fluidInput().get();
            FluidStack have = menu.inputTank().getFluid();
            return have.isEmpty()
                    ? Component.translatable("azeotrope.retort.no_fluid.empty", need.getHoverName(), need.getAmount())
                    : Component.translatable("azeotrope.retort.no_fluid.have",
                    need.getHoverName(), need.getAmount(), have.getHoverName(), have.getAmount());
        }
        if (!halt.isEmpty()) return Component.translatable(halt);
        int total = menu.totalTicks();
        // Percent done is capped at 100 and is 0 when total isn't positive, which avoids dividing
        // by zero. For example, progress 45 of 120 ticks gives 4500 / 120 = 37.
        int done = total <= 0 ? 0 : Math.min(100, menu.progress() * 100 / total);
        return Component.translatable("azeotrope.retort.running", done);
    }

    @Override
    protected int statusColour() {
        // Green when there is no halt key, amber for any halt.
        return menu.haltKey().isEmpty() ? 0xFF2F8F52 : 0xFFB07020;
    }

    @Override
    protected String hintKey() {
        return "retort";
    }

    @Override
    protected int hintCount() {
        return 4;
    }
}
