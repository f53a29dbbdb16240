/*
 * Shows one photo full-screen over a dark fill: the picture comes from PhotoTextures by id and
 * tone, its size from PhotoLibrary or else from the format. Closing returns to the parent screen
 * when one was given, and the game is not paused.
 */
package ru.zaldeto.azeotrope.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.client.PhotoLibrary;
import ru.zaldeto.azeotrope.client.PhotoTextures;
import ru.zaldeto.azeotrope.photo.PhotoFormat;
import ru.zaldeto.azeotrope.photo.Tone;

/**
 * Снимок на весь экран поверх затемнения. {@code Esc} возвращает на
 * родительский экран, если он задан.
 */
public class PhotoScreen extends Screen {

    /** Отступ снимка от краёв экрана. */
    private static final int MARGIN = 8;

    private final String id;
    private final Tone tone;
    private final Screen parent;
    /**
     * Форма снимка на случай, когда его изображения нет в библиотеке.
     */
    private final PhotoFormat shape;

    public PhotoScreen(String id, String format, String tone) {
        // Opens without a parent, so closing works like any other screen.
        this(id, format, tone, null);
    }

    public PhotoScreen(String id, @Nullable String format, @Nullable String tone, @Nullable Screen parent) {
        super(Component.translatable("azeotrope.photo.title"));
        this.id = id;
        this.tone = Tone.byId(tone);
        // A null format is mapped to the empty string before the lookup.
        this.shape = PhotoFormat.byId(format == null ? "" : format);
        this.parent = parent;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xE0050C08);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        var frame = PhotoLibrary.get(id);
        var sprite = PhotoTextures.get(id, tone);
        // Without a texture only the dark background is drawn.
        if (sprite == null) return;

        int stride = frame == null ? shape.width : frame.width();
        int rows = frame == null ? shape.height : frame.height();
        // Fits inside the screen less an 8 px margin; on a 480x270 screen a 160x90 photo gives
        // min(2.9, 2.8), about 2.8, which becomes 2.
        float scale = Math.min((float) (width - MARGIN * 2) / stride, (float) (height - MARGIN * 2) / rows);
        // Крупнее натурального размера снимок увеличивается только в целое число раз.
        if (scale >= 1) scale = (float) Math.floor(scale);

        float drawnWidth = stride * scale;
        float drawnHeight = rows * scale;
        float offsetX = (width - drawnWidth) / 2;
        float offsetY = (height - drawnHeight) / 2;

        g.pose().pushPose();
        // Rounding puts the picture on whole pixels.
        g.pose().translate(Math.round(offsetX), Math.round(offsetY), 0);
        g.pose().scale(scale, scale, 1);
        g.blit(sprite, 0, 0, 0, 0, stride, rows, stride, rows);
        g.pose().popPose();
    }

    @Override
    public void onClose() {
        // Goes back to the parent only when one was given.
        if (minecraft != null && parent != null) {
            minecraft.setScreen(parent);
        } else {
            super.onClose();
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
