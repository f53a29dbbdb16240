/*
 * Client screen for an electrolyzer: it draws the machine panel, three fluid gauges (feed, anode,
 * cathode), a progress arrow, charge and cycle readouts, and a status line built from the menu's
 * halt key. Each client tick it scans the electrolysis recipes for one whose input matches the
 * feed fluid and caches it in expected. The background pass and the tooltip pass read that cache
 * to draw dashed previews and "will be" tooltips over product tanks that are still empty. render
 * draws the base screen first, then hints, then tooltips, and gaugeTips gathers tooltip lines
 * through addTip.
 */
package ru.zaldeto.azeotrope.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.MachineLayout;
import ru.zaldeto.azeotrope.block.entity.ElectrolyzerBlockEntity;
import ru.zaldeto.azeotrope.chem.ElectrolysisRecipe;
import ru.zaldeto.azeotrope.menu.ElectrolyzerMenu;
import ru.zaldeto.azeotrope.registry.AzRecipes;

/**
 * GUI электролизёра: подача и два бака — анод и катод. Над пустыми баками
 * пунктиром показано, что туда придёт при текущем подаваемом растворе
 * (см. {@link #ghost}).
 */
public class ElectrolyzerScreen extends MachineScreen<ElectrolyzerMenu> {
    private static final ResourceLocation TEXTURE = MachinePanel.TEXTURE;

    /** Горизонтальные позиции манометров на холсте. */
    private static final int FEED_X = MachineLayout.tankLeft(0);
    /**
     * Anode and cathode share GAS_Y, so only these column offsets from MachineLayout set the two
     * product gauges apart.
     */
    private static final int ANODE_X = MachineLayout.tankRight(1);
    private static final int CATHODE_X = MachineLayout.tankRight(0);
    private static final int FEED_Y = 60;
    private static final int GAS_Y = 60;
    /**
     * These gauge sizes are shared by the gauge drawing, the ghost preview, the label centring and
     * the tooltip hit tests, so changing them moves all four together.
     */
    private static final int GAUGE_W = 18;
    private static final int GAUGE_H = 54;
    /**
     * The same Y feeds drawCharge and chargeTip, which keeps the charge readout and its tooltip
     * area aligned.
     */
    private static final int CHARGE_Y = 29;

    /** Рецепт, по которому сейчас пойдёт процесс (или null) — обновляется в {@link #containerTick()}. */
    @Nullable
    private ElectrolysisRecipe expected;

    public ElectrolyzerScreen(ElectrolyzerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Перебор рецептов по подаваемому раствору раз в тик.
        this.expected = lookup();
    }

    @Nullable
    private ElectrolysisRecipe lookup() {
        if (this.minecraft == null || this.minecraft.level == null) return null;
        FluidStack feed = menu.blockEntity().feed().getFluid();
        if (feed.isEmpty()) return null;
        for (RecipeHolder<ElectrolysisRecipe> holder : this.minecraft.level
                .getRecipeManager()
                .getAllRecipesFor(AzRecipes.ELECTROLYSIS_TYPE.get())) {
            if (FluidStack.isSameFluidSameComponents(holder.value().input(), feed)) {
                return holder.value();
            }
        }
        return null;
    }

    /** Пунктирное «что туда придёт» над пустым анализатором; ничего, если уже занят. */
    private void ghost(GuiGraphics graphics, int x, int y, Optional<FluidStack> expected,
                       boolean empty) {
        // Skips occupied tanks, and also recipes that give nothing on this side, whether as an
        // absent Optional or an empty stack.
        if (!empty || expected.isEmpty() || expected.get().isEmpty()) return;
        // The tint is forced opaque here, but only its RGB is used below, where the alpha is
        // replaced. For example, tint 0x3F76E4 gives a band of 0x663F76E4 and dashes of
        // 0x333F76E4.
        int argb = IClientFluidTypeExtensions.of(expected.get().getFluid()).getTintColor() | 0xFF_000000;
        // Нижняя полоса — плотнее, выше неё — тонкий пунктир.
        graphics.fill(x, y + GAUGE_H - 8, x + GAUGE_W, y + GAUGE_H, 0x66_000000 | (argb & 0x00FFFFFF));
        // With GAUGE_H 54 the band fills rows 46 to 53. The dashes are 1 px lines at rows 0, 4, …
        // 44, twelve in all.
        for (int py = 0; py < GAUGE_H - 8; py += 4) {
            graphics.fill(x, y + py, x + GAUGE_W, y + py + 1, 0x33_000000 | (argb & 0x00FFFFFF));
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);
        MachinePanel.shape(graphics, this.leftPos, this.topPos, ElectrolyzerMenu.LAYOUT);
        MachinePanel.tank(graphics, this.leftPos, this.topPos, ANODE_X);

        ElectrolyzerBlockEntity be = menu.blockEntity();
        FluidGauge.render(graphics, this.leftPos + FEED_X, this.topPos + FEED_Y, GAUGE_W, GAUGE_H, be.feed());
        FluidGauge.render(graphics, this.leftPos + ANODE_X, this.topPos + GAS_Y, GAUGE_W, GAUGE_H, be.anodeTank());
        FluidGauge.render(graphics, this.leftPos + CATHODE_X, this.topPos + GAS_Y, GAUGE_W, GAUGE_H, be.cathodeTank());
        // expected is null until a tick finds a matching recipe. The ghosts come after the gauges
        // so they are drawn over the empty gauge area.
        if (expected != null) {
            ghost(graphics, this.leftPos + ANODE_X, this.topPos + GAS_Y, expected.anode(),
                    be.anodeTank().getFluid().isEmpty());
            ghost(graphics, this.leftPos + CATHODE_X, this.topPos + GAS_Y, expected.cathode(),
                    be.cathodeTank().getFluid().isEmpty());
        }

        MachinePanel.arrow(graphics, this.leftPos, this.topPos, ElectrolyzerMenu.LAYOUT,
                menu.progressPixels(24));
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);

        FluidTank feed = menu.blockEntity().feed();
        FluidStack inside = feed.getFluid();
        Component feedStatus = inside.isEmpty()
                ? Component.translatable("azeotrope.gui.tank_empty", feed.getCapacity())
                : Component.translatable("azeotrope.gui.tank_full", inside.getHoverName(),
                        inside.getAmount(), feed.getCapacity());
        // Label coordinates are relative to the panel origin, so leftPos and topPos are not added
        // here. The text is dimmer when the feed is empty.
        graphics.drawString(this.font, feedStatus, 10, 18,
                inside.isEmpty() ? 0xFF6FAE88 : 0xFFCDFAE1, false);

        drawCharge(graphics, CHARGE_Y, menu.energy(), menu.energyCapacity());
        drawCycle(graphics, 106, 30, menu.totalTicks());

        // Each title sits 11 px above its gauge's top edge, centred on the gauge column.
        centered(graphics, Component.translatable("azeotrope.gui.feed"),
                FEED_X, FEED_Y - 11, 0xFF6FAE88);
        centered(graphics, Component.translatable("azeotrope.gui.anode"),
                ANODE_X, GAS_Y - 11, 0xFFB03030);
        centered(graphics, Component.translatable("azeotrope.gui.cathode"),
                CATHODE_X, GAS_Y - 11, 0xFF6090E0);
    }

    private void centered(GuiGraphics graphics, Component text, int gaugeX, int y, int color) {
        // Integer centring: with GAUGE_W 18 the centre is gaugeX+9, so a 30 px wide label starts
        // at gaugeX+9-15 = gaugeX-6.
        graphics.drawString(this.font, text,
                gaugeX + GAUGE_W / 2 - this.font.width(text) / 2, y, color, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background first. Hints and tooltips are drawn after it, so
        // they appear above the slots and gauges.
        super.render(graphics, mouseX, mouseY, partialTick);
        drawHints(graphics);
        renderTips(graphics, mouseX, mouseY);
    }

    /**
     * x and y are absolute screen coordinates, matching the mouse. The hit box is half-open: with
     * x = 100 it covers mouseX 100 to 117. A tooltip appears only when a cached recipe exists, the
     * tank is empty, and that side yields a non-empty stack.
     */
    private void promise(int mouseX, int mouseY, int x, int y, boolean empty, boolean anode) {
        if (expected == null || !empty) return;
        if (mouseX < x || mouseX >= x + GAUGE_W || mouseY < y || mouseY >= y + GAUGE_H) return;
        Optional<FluidStack> exp = anode ? expected.anode() : expected.cathode();
        if (exp.isEmpty() || exp.get().isEmpty()) return;
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("azeotrope.gui.will_be",
                Component.translatable(anode ? "azeotrope.gui.anode" : "azeotrope.gui.cathode"),
                exp.get().getHoverName()));
        // The amount shown is the recipe's output stack amount for that side, labelled as per
        // cycle.
        lines.add(Component.translatable("azeotrope.gui.per_cycle", exp.get().getAmount()));
        addTip(lines);
    }

    @Override
    protected Component status() {
        // An empty halt key means the machine runs. Otherwise the key itself is used as the
        // translation key for the stop reason.
        String halt = menu.haltKey();
        return halt.isEmpty()
                ? Component.translatable("azeotrope.gui.working")
                : Component.translatable(halt);
    }

    @Override
    protected int statusColour() {
        // Green when running and amber when halted, following the same empty-key test as status.
        return menu.haltKey().isEmpty() ? 0xFF2F8F52 : 0xFFE0A34B;
    }

    @Override
    protected String hintKey() {
        return "electrolyzer";
    }

    @Override
    protected int hintCount() {
        return 4;
    }

    @Override
    protected void gaugeTips(int mouseX, int mouseY) {
        ElectrolyzerBlockEntity be = menu.blockEntity();
        // Every gauge gets its own lines call with the same rectangle used for drawing, so a
        // tooltip appears only for the gauge under the cursor.
        addTip(FluidGauge.lines(mouseX, mouseY, this.leftPos + FEED_X, this.topPos + FEED_Y,
                GAUGE_W, GAUGE_H, be.feed()));
        addTip(FluidGauge.lines(mouseX, mouseY, this.leftPos + ANODE_X, this.topPos + GAS_Y,
                GAUGE_W, GAUGE_H, be.anodeTank()));
        addTip(FluidGauge.lines(mouseX, mouseY, this.leftPos + CATHODE_X, this.topPos + GAS_Y,
                GAUGE_W, GAUGE_H, be.cathodeTank()));
        chargeTip(mouseX, mouseY, CHARGE_Y, menu.energy(), menu.energyCapacity(), 0);
        // The recipe preview is requested only for product tanks that are currently empty, so a
        // filled tank shows just its gauge lines.
        promise(mouseX, mouseY, this.leftPos + ANODE_X, this.topPos + GAS_Y,
                be.anodeTank().getFluid().isEmpty(), true);
        promise(mouseX, mouseY, this.leftPos + CATHODE_X, this.topPos + GAS_Y,
                be.cathodeTank().getFluid().isEmpty(), false);
    }

    @Override
    protected int[] tankColumns() {
        // The order is feed, anode, cathode, with offsets relative to the panel rather than the
        // screen.
        return new int[]{FEED_X, ANODE_X, CATHODE_X};
    }
}
