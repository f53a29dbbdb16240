package ru.zaldeto.azeotrope.client.screen;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.block.BurnerBlock;
import ru.zaldeto.azeotrope.block.MachineLayout;
import ru.zaldeto.azeotrope.block.entity.BurnerBlockEntity;
import ru.zaldeto.azeotrope.menu.BurnerMenu;

/**
 * Экран горелки: ступени нагрева, строка смеси и заслонка-регулятор подачи воздуха.
 */
public class BurnerScreen extends MachineScreen<BurnerMenu> {

    private static final ResourceLocation TEXTURE = MachinePanel.TEXTURE;
    private static final ResourceLocation FLAME = Azeotrope.id("textures/gui/burner.png");

    /** Спрайт пламени: 14×14. */
    private static final int FLAME_W = 14;
    private static final int FLAME_H = 14;
    /** Колонка спрайта пламени — на пиксель правее ниши слота. */
    private static final int FLAME_X = MachineLayout.centred(1, 0) + 1;
    /** Нижний край спрайта пламени. */
    private static final int FLAME_BOTTOM = 74;

    /** Заслонка: ползунок-регулятор подачи воздуха. */
    private static final int DAMPER_X = 66;
    private static final int DAMPER_W = 122;
    private static final int DAMPER_Y = 102;
    private static final int DAMPER_H = 6;
    /** Подпись заслонки над полосой. */
    private static final int DAMPER_LABEL_X = 122;
    private static final int DAMPER_LABEL_Y = 83;

    /** Коробка с горелкой и пламенем, рисуется в коде. */
    private static final int FLAME_BOX_X = 22;
    private static final int FLAME_BOX_Y = 62;
    private static final int FLAME_BOX_W = FLAME_W + 16;
    private static final int FLAME_BOX_H = FLAME_H + 34;

    private boolean dragging;

    public BurnerScreen(BurnerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void init() {
        super.init();
        // Ряд кнопок ступеней нагрева в верхнем левом углу.
        addRenderableWidget(new AzWidgets.StagePicker(leftPos + 10, topPos + 30 - 3,
                BurnerMenu.STAGES, Component.translatable("azeotrope.gui.stage_button"),
                menu::heat, stage -> press(0, stage)));
    }

    /** Нажатие кнопки серверному меню: база id + значение. */
    private void press(int buttonBase, int value) {
        if (minecraft != null && minecraft.gameMode != null) {
            // The button id is base plus value, so damper ids run 100 to 200 and stage ids start
            // at 0; ranges must not overlap.
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, buttonBase + value);
        }
    }

    /** Заслонка работает только на ступенях с открытым пламенем. */
    private boolean flameStage() {
        return BurnerBlock.isFlame(menu.heat());
    }

    /** Попадание в полосу заслонки с небольшим допуском. */
    private boolean overDamper(double mouseX, double mouseY) {
        // The hit box is 2 pixels wider on each side and 3 taller above and below than the drawn
        // bar, so the ends and the thin strip are easy to grab.
        return mouseX >= leftPos + DAMPER_X - 2 && mouseX < leftPos + DAMPER_X + DAMPER_W + 2
                && mouseY >= topPos + DAMPER_Y - 3 && mouseY < topPos + DAMPER_Y + DAMPER_H + 3;
    }

    /** Ставит заслонку по положению курсора на полосе. */
    private void damperTo(double mouseX) {
        // The bar spans DAMPER_W pixels, so dividing by DAMPER_W - 1 maps the first pixel to 0 and
        // the last to 1; t is clamped because the hit box reaches 2 pixels past each end.
        double t = (mouseX - (leftPos + DAMPER_X)) / (double) (DAMPER_W - 1);
        // Example: with leftPos 0, mouseX 127 gives t = 61/121 ≈ 0.504 and a damper of 50.
        int value = (int) Math.round(Math.max(0.0, Math.min(1.0, t)) * 100);
        // Sends only on change, so dragging within one step does not resend the same value to the
        // server.
        if (value != menu.damper()) press(100, value);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Dragging starts only on a left press over the bar at a flame stage; the first value is
        // applied at once, so a plain click also moves the damper.
        if (button == 0 && flameStage() && overDamper(mouseX, mouseY)) {
            dragging = true;
            damperTo(mouseX);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Once started, a drag keeps following the cursor even off the bar, until release.
        if (dragging && button == 0) {
            damperTo(mouseX);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Any button release ends the drag, not only the left one.
        dragging = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (flameStage() && overDamper(mouseX, mouseY) && scrollY != 0) {
            // One scroll notch moves the damper by exactly 1 whatever the scroll size, clamped to
            // 0..100; at an end it still sends the unchanged value.
            int value = Math.max(0, Math.min(100, menu.damper() + (scrollY > 0 ? 1 : -1)));
            press(100, value);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
        MachinePanel.well(g, leftPos, topPos, MachineLayout.centred(1, 0), 78);

        // Спрайт пламени растёт снизу вверх.
        int flame = menu.flamePixels(FLAME_H);
        if (flame > 0) {
            // The source rows are taken from the bottom of the 14-pixel sprite at u 176, so a
            // partial flame shows its lower part anchored at FLAME_BOTTOM.
            g.blit(FLAME, leftPos + FLAME_X, topPos + FLAME_BOTTOM - flame,
                    176, FLAME_H - flame, FLAME_W, flame);
        }
        drawFlameBox(g, leftPos + FLAME_BOX_X, topPos + FLAME_BOX_Y);
        drawDamper(g, leftPos + DAMPER_X, topPos + DAMPER_Y);
    }

    /**
     * Коробка с горелкой: корпус, сопло и пламя, чьи высота, цвет и дрожание
     * зависят от ступени и состава смеси.
     */
    private void drawFlameBox(GuiGraphics g, int x, int y) {
        // Корпус коробки с обводкой.
        int frame = 0xFF255C3E;
        g.fill(x, y, x + FLAME_BOX_W, y + FLAME_BOX_H, 0xFF06100B);
        g.renderOutline(x - 1, y - 1, FLAME_BOX_W + 2, FLAME_BOX_H + 2, frame);

        // Сопло у дна коробки, со светлым бликом слева.
        int nozzle = 8;
        int nozzleX = x + (FLAME_BOX_W - nozzle) / 2;
        int nozzleY = y + FLAME_BOX_H - 7;
        g.fill(nozzleX, nozzleY, nozzleX + nozzle, y + FLAME_BOX_H, 0xFF5A6068);
        g.fill(nozzleX + 1, nozzleY, nozzleX + 2, y + FLAME_BOX_H, 0xFF8A9098);

        if (!menu.lit()) return; // погасшая горелка без пламени.

        // Мерцание пламени по времени.
        long now = Util.getMillis();
        // Two sines of different periods give an irregular flicker in the range -1..1.
        double flicker = Math.sin(now / 90.0) * 0.5 + Math.sin(now / 37.0) * 0.5;

        int dev = menu.mixError();
        // dev keeps the sign (negative rich, positive lean); over is the degree of deviation used
        // for size and colour.
        int over = BurnerBlockEntity.mixOf(dev);
        boolean flame = flameStage();
        int fore;
        int core;
        double base;
        double sway;
        int raise = 0; // подъём пламени над соплом
        if (!flame) { // ступень без открытого пламени — короткий синий огонёк.
            fore = 0xFF4A86E8;
            core = 0xFF9CCBFF;
            base = 14;
            sway = 0.5;
        } else if (dev < 0 && over > 0) { // богатая смесь — высокое жёлто-оранжевое пламя.
            fore = over >= 2 ? 0xFFF0A030 : 0xFFE8B84A;
            core = over >= 2 ? 0xFFFFE090 : 0xFF9CCBFF;
            base = 26 + over * 5;
            sway = 1 + over * 0.4;
        } else if (dev > 0 && over > 0) { // обеднённая — короткое бледное пламя.
            fore = 0xFF8FA8E8;
            core = 0xFFD8E6FF;
            base = 22 - over * 4;
            // A lean flame is drawn raised off the nozzle by 2 pixels per degree.
            raise = over * 2; // пламя отрывается от сопла
            sway = 1.5 + over;
        } else { // чистая смесь — ровное синее пламя.
            fore = 0xFF3F7EF0;
            core = 0xFFB8E6FF;
            base = 30;
            sway = 0.6;
        }

        // Example: clean mix, base 30, sway 0.6, flicker 1 gives a 31-row flame.
        int flameH = (int) Math.round(base + flicker * sway);
        int tipY = nozzleY - raise; // основание пламени

        // Пламя рисуется построчно: ширина сужается к вершине, центр смещается мерцанием.
        int maxHalf = 5;
        for (int row = 0; row < flameH; row++) {
            double t = (double) row / flameH; // 0 у основания, 1 — на вершине
            // The width narrows toward the tip by the power 0.6, and near the base the factor 0.55
            // + 2.5t also narrows it, giving a rounded bottom.
            double profile = maxHalf * Math.pow(1 - t, 0.6) * Math.min(1, 0.55 + t * 2.5);
            double f = profile + (row % 3 == 0 ? flicker * 0.4 : 0);
            int half = (int) Math.round(f);
            int cx = x + FLAME_BOX_W / 2 + (int) Math.round(flicker * t * sway * 0.6);
            int y0 = tipY - row;
            // Rows stop at the box top edge, so a tall rich flame is cut off and never draws over
            // the frame.
            if (y0 <= y) break; // выше корпуса не вылезает
            // внешний слой, затем ядро в нижней части
            g.fill(cx - half, y0 - 1, cx + half, y0, fore);
            if (t < 0.45 && half > 1) {
                // The core covers only the lower 45% of the flame and shrinks to zero there, but
                // is never narrower than 1.
                int inner = Math.max(1, (int) Math.round(half * (1 - t / 0.45) * 0.6));
                g.fill(cx - inner, y0 - 1, cx + inner, y0, core);
            }
        }

        // Очень богатая смесь — копоть над пламенем.
        if (flame && dev < 0 && over >= 2) {
            for (int i = 0; i < 4; i++) {
                // The soot puffs move by time alone: horizontal offset cycles through 9 positions,
                // height through 8.
                int sx = x + FLAME_BOX_W / 2 - 4 + (int) ((now / 60 + i * 7) % 9);
                int sy = tipY - flameH - 2 - (int) ((now / 45 + i * 11) % 8);
                // A puff is drawn only if it stays inside the box below its top edge.
                if (sy > y + 1) g.fill(sx, sy, sx + 2, sy + 2, 0xFF2A2A2A);
            }
        }
    }

    /**
     * Полоса заслонки: ползунок виден только на ступенях с пламенем, иначе
     * рамка тусклая.
     */
    private void drawDamper(GuiGraphics g, int x, int y) {
        boolean active = flameStage();
        int rail = active ? 0xFF2FBF71 : 0xFF1E4A32;
        // Дорожка с рамкой.
        g.fill(x, y, x + DAMPER_W, y + DAMPER_H, 0xFF0B1A12);
        g.renderOutline(x - 1, y - 1, DAMPER_W + 2, DAMPER_H + 2, rail);
        if (!active) return;
        // Maps 0..100 onto 0..DAMPER_W - 1, the reverse of damperTo, so the marker sits where the
        // cursor set it.
        int tx = x + (DAMPER_W - 1) * menu.damper() / 100;
        g.fill(tx - 1, y - 2, tx + 2, y + DAMPER_H + 2, 0xFFCDFAE1);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        super.renderLabels(g, mouseX, mouseY);
        int left = 10;
        int right = windowWidth() - left;

        // Верхняя строка: температура слева, остаток топлива справа.
        int heatT = BurnerBlock.TEMPERATURES[menu.heat()];
        Component heat = menu.lit()
                ? Component.translatable("azeotrope.gui.burner_heat", menu.temperature(), heatT)
                : Component.translatable("azeotrope.gui.burner_cold", heatT);
        g.drawString(font, heat.copy().withStyle(ChatFormatting.GOLD), left, 18, 0xFFFFFF, false);
        Component fuel = Component.translatable("azeotrope.gui.fuel_left", menu.fuelSeconds())
                .withStyle(menu.fuelSeconds() > 0 ? ChatFormatting.WHITE : ChatFormatting.DARK_RED);
        g.drawString(font, fuel, right - font.width(fuel), 18, 0xFFFFFF, false);

        // Вторая строка: смесь слева, расход справа.
        Component mix = mixLine();
        g.drawString(font, mix, left, 42, 0xFFFFFF, false);
        Component drain = Component.translatable("azeotrope.gui.burn_rate", BurnerBlock.drainAt(menu.heat()));
        g.drawString(font, drain, right - font.width(drain), 42, 0xFF6FAE88, false);

        // Подпись заслонки.
        Component damper = flameStage()
                ? Component.translatable("azeotrope.gui.damper", menu.damper())
                : Component.translatable("azeotrope.gui.damper_bath");
        g.drawString(font, damper, DAMPER_LABEL_X, DAMPER_LABEL_Y, flameStage() ? 0xFF6FAE88 : 0xFF3E6A52, false);
    }

    /** Строка состояния смеси: чистая, богатая или бедная со степенью отклонения. */
    private Component mixLine() {
        if (!menu.lit()) return Component.translatable("azeotrope.gui.mix.off").withStyle(ChatFormatting.DARK_GRAY);
        // Без открытого пламени смесь не важна.
        if (!flameStage()) return Component.translatable("azeotrope.gui.mix.bath")
                .withStyle(s -> s.withColor(0x9CCBFF));
        int dev = menu.mixError();
        int abs = BurnerBlockEntity.mixOf(dev);
        if (abs == 0) return Component.translatable("azeotrope.gui.mix.clean").withStyle(s -> s.withColor(0x6FA8FF));
        String side = dev < 0 ? "rich" : "lean";
        int colour = dev < 0 ? 0xE8B84A : 0xB8C8F0;
        // The key is built from side and degree, so each degree mixOf can return needs a matching
        // translation key.
        return Component.translatable("azeotrope.gui.mix." + side + "." + abs).withStyle(s -> s.withColor(colour));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        drawHints(g);
        renderTips(g, mouseX, mouseY);
    }

    @Override
    protected String hintKey() {
        return "burner";
    }

    @Override
    protected int hintCount() {
        return 5;
    }

}
