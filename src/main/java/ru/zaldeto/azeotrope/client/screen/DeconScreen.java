package ru.zaldeto.azeotrope.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import ru.zaldeto.azeotrope.block.MachineLayout;
import ru.zaldeto.azeotrope.block.entity.DeconBlockEntity;
import ru.zaldeto.azeotrope.menu.DeconMenu;

/**
 * The decon chamber's screen. Besides the lime gauge and the charge it draws the dome: a
 * half-ellipse over the ground with the unit hanging under its crown. A running cycle draws
 * the dome solid and bright, with the phase's bolts fanning down from the unit to the ground;
 * an idle chamber draws a dashed, dim outline.
 */
public class DeconScreen extends MachineScreen<DeconMenu> {
    private static final ResourceLocation TEXTURE = MachinePanel.TEXTURE;

    private static final int LIME_COLOUR = 0xFFE4F0DC;
    private static final int WARN = 0xFFD8A03C;

    private static final int GAUGE_X = MachineLayout.tankLeft(0);
    private static final int GAUGE_Y = 60;
    private static final int GAUGE_W = 18;
    private static final int GAUGE_H = 54;
    private static final int CHARGE_Y = 29;

    // The dome picture: centre, ground line, radius and vertical squash, the unit and the bolt fan.
    private static final int DOME_X = 114;
    private static final int DOME_GROUND = 104;
    private static final int DOME_R = 40;
    private static final double DOME_SQUASH = 0.62;
    private static final int UNIT_W = 10;
    private static final int UNIT_H = 10;
    private static final int UNIT_LIFT = 14;
    private static final int BOLT_SPREAD = 9;

    public DeconScreen(DeconMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The upgrade band is always present here, so the window always widens by 26 px.
        imageWidth += bandWidth();
    }

    @Override
    protected int bandWidth() {
        return 26;
    }

    @Override
    protected String hintKey() {
        return "decon";
    }

    @Override
    protected int hintCount() {
        return 5;
    }

    @Override
    protected Component status() {
        String key = menu.halt();
        // An empty halt key means no status line at all.
        return key.isEmpty() ? null : Component.translatable(key);
    }

    @Override
    protected int statusColour() {
        return WARN;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, leftPos, topPos, 0, 0, windowWidth(), imageHeight);
        MachinePanel.tank(graphics, leftPos, topPos, GAUGE_X);
        bar(graphics, leftPos + GAUGE_X, topPos + GAUGE_Y,
                menu.lime(), menu.limeCapacity());
        MachinePanel.upgrades(graphics, leftPos, topPos, 4);
        dome(graphics);
    }

    private void bar(GuiGraphics graphics, int x, int y, int amount, int capacity) {
        // Nothing is drawn for an empty gauge or a zero capacity, which also keeps the division
        // below from dividing by zero.
        if (amount <= 0 || capacity <= 0) {
            return;
        }
        // Any positive amount shows at least 1 px. With a 54 px gauge and 100 of 1000, that is 54
        // * 100 / 1000 = 5 px.
        int filled = Math.max(1, GAUGE_H * amount / capacity);
        graphics.fill(x, y + GAUGE_H - filled, x + GAUGE_W, y + GAUGE_H, LIME_COLOUR);
        // A translucent 1 px highlight along the top of the fill.
        graphics.fill(x, y + GAUGE_H - filled, x + GAUGE_W, y + GAUGE_H - filled + 1,
                0x66FFFFFF);
    }

    private void dome(GuiGraphics graphics) {
        boolean sealed = menu.running();
        // Bolts only appear while running; an idle chamber draws none, whatever the phase is.
        int bolts = sealed ? DeconBlockEntity.boltsAt(menu.phase()) : 0;
        int cx = leftPos + DOME_X;
        int ground = topPos + DOME_GROUND;
        // Ground line, brighter when sealed.
        graphics.fill(cx - DOME_R - 2, ground, cx + DOME_R + 3, ground + 1,
                sealed ? 0xFF255C3E : 0xFF1A3B2A);
        int arch = sealed ? 0xFF9BE8B4 : 0xFF2C6047;
        for (int dx = -DOME_R; dx <= DOME_R; dx++) {
            // Draws two columns, then skips two, giving dashes 2 px long.
            if (!sealed && ((dx + DOME_R) % 4) >= 2) {
                continue;  // Open chamber: dashed outline.
            }
            // The circle's height at dx, squashed vertically: at dx = 0 it is round(40 * 0.62) =
            // 25 px above the ground.
            int dy = (int) Math.round(Math.sqrt(DOME_R * DOME_R - (double) dx * dx) * DOME_SQUASH);
            graphics.fill(cx + dx, ground - dy, cx + dx + 1, ground - dy + 1, arch);
        }
        // The unit above the ground, with a lit top edge.
        int beam = ground - UNIT_H - UNIT_LIFT;
        // 10 px wide around the centre, matching UNIT_W, with the unit's foot UNIT_LIFT px above
        // the ground.
        graphics.fill(cx - 5, beam, cx + 5, beam + UNIT_H,
                sealed ? 0xFF2A4A52 : 0xFF1E2C30);
        graphics.fill(cx - 5, beam, cx + 5, beam + 1, sealed ? 0xFFCEF8FF : 0xFF3A5056);
        // The bolts: lines fanning alternately left and right from the unit's foot down to the ground.
        int top = beam + UNIT_H;
        for (int i = 0; i < bolts; i++) {
            // Feet alternate right and left and step further out in pairs: i = 0, 1, 2, 3 give
            // sides +1, -1, +2, -2 times BOLT_SPREAD.
            int side = ((i % 2 == 0) ? 1 : -1) * ((i + 2) / 2);
            int foot = cx + side * BOLT_SPREAD;
            for (int step = 0; step <= ground - top; step++) {
                // Steps one pixel down per row, moving linearly toward the foot. Math.max guards a
                // zero height, so the division never hits zero.
                int x = cx + (foot - cx) * step / Math.max(1, ground - top);
                graphics.fill(x, top + step, x + 1, top + step + 1, 0xFFFFFFFF);
            }
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        graphics.drawString(font, Component.translatable("azeotrope.decon.radius", menu.radius()),
                10, 18, 0xFF9BE8B4, false);
        drawCharge(graphics, CHARGE_Y, menu.energy(), menu.energyCapacity());
        graphics.drawString(font, Component.translatable("azeotrope.decon.lime",
                        menu.lime(), menu.limeCapacity()),
                10, 42, 0xFF9BE8B4, false);
        // The caption under the dome says what the dome is showing.
        Component caption = Component.translatable(menu.running()
                ? "azeotrope.decon.caption.sealed" : "azeotrope.decon.caption.open");
        // Centred under the dome's centre, 7 px below the ground line.
        graphics.drawString(font, caption, DOME_X - font.width(caption) / 2, DOME_GROUND + 7,
                menu.running() ? 0xFF6FAE88 : WARN, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the panel, then the slots and labels.
        super.render(graphics, mouseX, mouseY, partialTick);
        drawHints(graphics);
        // The tips come last so they sit above the hints.
        renderTips(graphics, mouseX, mouseY);
    }

    @Override
    protected void gaugeTips(int mouseX, int mouseY) {
        chargeTip(mouseX, mouseY, CHARGE_Y, menu.energy(), menu.energyCapacity(),
                menu.blockEntity().powerDraw());
        addTip(FluidGauge.lines(mouseX, mouseY, leftPos + GAUGE_X, topPos + GAUGE_Y,
                GAUGE_W, GAUGE_H, menu.blockEntity().lime()));
    }

    @Override
    protected int[] tankColumns() {
        return new int[]{GAUGE_X};
    }
}
