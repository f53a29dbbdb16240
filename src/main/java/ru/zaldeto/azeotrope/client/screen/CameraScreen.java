package ru.zaldeto.azeotrope.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.item.CameraGear;
import ru.zaldeto.azeotrope.item.CameraItem;
import ru.zaldeto.azeotrope.menu.CameraMenu;
import ru.zaldeto.azeotrope.photo.Filter;
import ru.zaldeto.azeotrope.photo.Lens;
import ru.zaldeto.azeotrope.photo.PhotoFormat;

/**
 * Экран камеры: слоты снаряжения, сведения о линзе, фильтре, бумаге и памяти.
 * <p>
 * У цифровой камеры есть выбор формата кадра и действия со снимком; у
 * плёночной — только сведения о снаряжении и загруженной бумаге.
 * <p>
 * Пустые слоты снаряжения поясняются подсказкой при наведении.
 */
public class CameraScreen extends MachineScreen<CameraMenu> {

    private static final ResourceLocation INSTANT_FRONT =
            Azeotrope.id("textures/gui/camera_front.png");
    /** Лицевая сторона плёночной камеры. */
    private static final ResourceLocation VINTAGE_FRONT =
            Azeotrope.id("textures/gui/old_camera_front.png");
    /** Размер спрайта камеры — 124×84. */
    private static final int CAMERA_W = 124;
    private static final int CAMERA_H = 84;

    /** Чётные строки фона видоискателя. */
    private static final int BG = 0xFF0A160E;
    /** Нечётные строки фона видоискателя. */
    private static final int SCAN = 0xFF0C1A11;

    /** Левый край колонки подписей справа от спрайта камеры. */
    private static final int SIDE_X = 138;
    /** Ширина колонки подписей. */
    private static final int SIDE_W = 64;

    public CameraScreen(CameraMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected boolean hasHints() {
        return false;
    }

    @Override
    protected String hintKey() {
        return "camera";
    }

    @Override
    protected int hintCount() {
        return 4;
    }

    @Override
    protected void init() {
        super.init();
        // Digital-camera widgets are added only after super.init(); the analog camera gets none,
        // so clicks 10+ and 20-21 are never sent from it.
        if (menu.analog()) return; // у плёночной камеры нет выбора формата и действий со снимком.
        // Кнопки выбора формата кадра.
        for (PhotoFormat format : PhotoFormat.values()) {
            int i = format.ordinal();
            // Format button ids are 10 plus the ordinal, so the order of PhotoFormat fixes the ids
            // the server reads.
            addRenderableWidget(new FormatButton(leftPos + SIDE_X, topPos + 24 + i * 17, SIDE_W, 15,
                    format, () -> click(10 + i)));
        }

        // Действия со снимком: печать последнего и перенос на карту.
        addRenderableWidget(new AzWidgets.AzButton(leftPos + 10, topPos + 101, 60, 14,
                Component.translatable("azeotrope.camera.print_last"),
                () -> click(20)));
        addRenderableWidget(new AzWidgets.AzButton(leftPos + 72, topPos + 101, 60, 14,
                Component.translatable("azeotrope.camera.to_card"),
                () -> click(21)));
    }

    private void click(int id) {
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.blit(MachinePanel.TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);

        // Фон видоискателя: чередующиеся тёмные строки.
        int vx0 = leftPos + 4;
        int vy0 = topPos + 14;
        int vx1 = leftPos + 204;
        int vy1 = topPos + 122;
        for (int y = vy0; y < vy1; y++) {
            // Row colour depends on absolute screen y, so the stripe pattern may shift by one when
            // topPos changes parity.
            g.fill(vx0, y, vx1, y + 1, (y & 1) == 0 ? BG : SCAN);
        }

        ResourceLocation front = menu.analog() ? VINTAGE_FRONT : INSTANT_FRONT;
        g.blit(front, leftPos + 9, topPos + 16, 0, 0, CAMERA_W, CAMERA_H, CAMERA_W, CAMERA_H);

        for (int slot = 0; slot < menu.gearSlots(); slot++) {
            Slot s = menu.getSlot(slot);
            MachinePanel.well(g, leftPos, topPos, s.x, s.y);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        super.renderLabels(g, mouseX, mouseY);

        Lens lens = CameraGear.lens(menu.gear());
        Filter filter = CameraGear.filter(menu.gear());
        // Slot 2 of the gear is the paper slot; its count is the sheet count.
        int sheets = menu.gear().getItem(2).getCount();

        int side = menu.analog() ? 46 : 78; // у плёночной камеры колонка начинается выше
        if (menu.analog()) {
            side(g, 27, Component.translatable("azeotrope.camera.format_set", menu.format().label()), 0xFF9BE8B4);
        }
        // Число листов бумаги.
        side(g, side, Component.translatable("azeotrope.camera.line_sheets", sheets),
                sheets > 0 ? 0xFF9BE8B4 : 0xFFE0A34B);

        side(g, side + 11, lens.label(), 0xFFCDFAE1);

        side(g, side + 22, filter.label(), 0xFFCDFAE1);

        if (menu.analog()) {
            // У плёночной камеры вместо памяти — название загруженной бумаги.
            ItemStack paper = menu.gear().getItem(2);
            Component note = paper.isEmpty()
                    ? Component.translatable("azeotrope.old_camera.no_paper")
                    : paper.getHoverName();
            g.drawString(font, font.plainSubstrByWidth(note.getString(), 122),
                    10, 105, paper.isEmpty() ? 0xFF6FAE88 : 0xFF9BE8B4, false);
            return;
        }

        // With a player present the card is read from the hand stack live, so the memory line
        // follows changes made while the screen is open.
        ItemStack card = minecraft != null && minecraft.player != null
                ? minecraft.player.getItemInHand(menu.hand())
                : menu.camera();
        side(g, side + 33, CameraItem.memoryShort(card, menu.gear()),
                CameraGear.cardFull(menu.gear()) ? 0xFFE0A34B : 0xFF6FAE88);
    }

    /** Короткая строка колонки с автоужатием по её ширине. */
    private void side(GuiGraphics g, int y, Component text, int colour) {
        String s = text.getString();
        int w = font.width(s);
        if (w <= SIDE_W) {
            g.drawString(font, s, SIDE_X, y, colour, false);
            return;
        }
        // Не влезает — ужимаем, но не меньше чем до трёх четвертей.
        float scale = Math.max(0.75f, SIDE_W / (float) w);
        g.pose().pushPose();
        // Shifts down by up to a pixel so the shrunk text stays centred on the 8-pixel line.
        g.pose().translate(SIDE_X, y + (1 - scale) * 4, 0);
        g.pose().scale(scale, scale, 1);
        g.drawString(font, font.plainSubstrByWidth(s, (int) (SIDE_W / scale)), 0, 0, colour, false);
        g.pose().popPose();
    }

    /** Подсказки к пустым слотам снаряжения. */
    private static final String[] SLOT_KEYS = {
            "azeotrope.camera.slot_lens",
            "azeotrope.camera.slot_filter",
            "azeotrope.camera.slot_paper",
            "azeotrope.camera.slot_card",
    };

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Подсказка к пустому слоту снаряжения, когда в курсоре ничего нет; у
        // плёночной камеры для слота бумаги своя подсказка.
        if (hoveredSlot != null && !hoveredSlot.hasItem() && menu.getCarried().isEmpty()) {
            int index = menu.slots.indexOf(hoveredSlot);
            // Only gear slots get a tip; index also indexes SLOT_KEYS, so gearSlots() must not
            // exceed its four entries.
            if (index >= 0 && index < menu.gearSlots()) {
                String key = menu.analog() && index == 2
                        ? "azeotrope.old_camera.slot_paper" : SLOT_KEYS[index];
                g.renderTooltip(font, Component.translatable(key), mouseX, mouseY);
            }
        }
    }

    /**
     * Кнопка формата: рядом с названием рисует схему кадра — квадрат,
     * альбомный или книжный прямоугольник.
     */
    private final class FormatButton extends AzWidgets.AzButton {
        private static final int CELL = 10;
        private final PhotoFormat format;

        FormatButton(int x, int y, int w, int h, PhotoFormat format, Runnable onPress) {
            super(x, y, w, h, format.label(), onPress);
            this.format = format;
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partial) {
            boolean active = menu.format() == format;
            boolean hover = isHovered();

            // Выбранный формат выделен заливкой, обводкой и цветом текста.
            int bg = active ? 0xFF1B4A31 : hover ? 0xFF10281C : 0xFF0E1C14;
            int frame = active || hover ? 0xFF2FBF71 : 0xFF255C3E;
            g.fill(getX(), getY(), getX() + width, getY() + height, bg);
            g.renderOutline(getX(), getY(), width, height, frame);

            int horizontal = format.width >= format.height ? CELL : 6;
            // Square formats draw a 10×10 box, landscape 10×6, portrait 6×10.
            int vertical = format.height > format.width ? CELL : format.width == format.height ? CELL : 6;
            int iconX = getX() + 4 + (CELL - horizontal) / 2;
            int iconY = getY() + (height - vertical) / 2;
            g.renderOutline(iconX, iconY, horizontal, vertical, active ? 0xFFCDFAE1 : 0xFF6FAE88);

            g.drawString(font, font.plainSubstrByWidth(getMessage().getString(), width - 20),
                    getX() + 17, getY() + (height - 8) / 2, active ? 0xFFCDFAE1 : 0xFF9BE8B4, false);
        }
    }
}
