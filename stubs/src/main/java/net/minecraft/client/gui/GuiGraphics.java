// Stand-in for Minecraft's GuiGraphics: only the members that azeotrope calls.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.datafixers.util.Either;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.IItemDecorator;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;

/**
 * The 2D draw context without a GPU: the pose stack, the scissor stack and the shader colour are real state;
 * a fill of a render type goes into its buffer, other fills, blits and text draw nothing; items are handed to the
 * item renderer and their decorations drawn as the host does. Text calls return the x after the text, as the host's do.
 * An item tooltip is gathered, made into its client components and laid out as the host does.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final float[] color = {1f, 1f, 1f, 1f};
    private ItemStack tooltipStack = ItemStack.EMPTY;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public GuiGraphics(Minecraft minecraft) {
        this(minecraft, new MultiBufferSource.BufferSource());
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public PoseStack pose() {
        return pose;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public void flush() {
        bufferSource.endBatch();
    }

    /**
     * The colour is only stored here. Minecraft flushes and sets the shader colour, which tints
     * what is drawn afterwards.
     */
    public void setColor(float r, float g, float b, float a) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }

    /** Clips to the rectangle, intersected with the clip already in force. */
    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        int[] rect = {minX, minY, maxX, maxY};
        int[] outer = scissors.peekLast();
        if (outer != null) {
            rect = new int[]{Math.max(minX, outer[0]), Math.max(minY, outer[1]),
                    Math.min(maxX, outer[2]), Math.min(maxY, outer[3])};
        }
        scissors.addLast(rect);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.removeLast();
    }

    // Shapes

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    /** The rectangle goes into the buffer of its render type as one quad of the colour (drawn by no one). */
    public void fill(RenderType type, int minX, int minY, int maxX, int maxY, int color) {
        Matrix4f matrix = pose.last().pose();
        VertexConsumer out = bufferSource.getBuffer(type);
        out.addVertex(matrix, minX, minY, 0).setColor(color);
        out.addVertex(matrix, minX, maxY, 0).setColor(color);
        out.addVertex(matrix, maxX, maxY, 0).setColor(color);
        out.addVertex(matrix, maxX, minY, 0).setColor(color);
    }

    public void fillGradient(int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo) {
    }

    public void hLine(int minX, int maxX, int y, int color) {
    }

    public void vLine(int x, int minY, int maxY, int color) {
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
    }

    // Textures

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
    }

    public void blit(ResourceLocation texture, int x, int y, int blitOffset, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    public void blit(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite,
                     float red, float green, float blue, float alpha) {
    }

    // Text

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return x + font.width(text);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    // Items

    /** The stack drawn in the GUI context by the item renderer, 16 pixels square at (x, y). */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        pose.pushPose();
        pose.translate(x + 8, y + 8, 150);
        pose.scale(16.0f, -16.0f, 16.0f);
        minecraft.getItemRenderer().render(stack, ItemDisplayContext.GUI, false, pose, bufferSource, 0xF000F0,
                OverlayTexture.NO_OVERLAY, null);
        pose.popPose();
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        renderItem(stack, x, y);
    }

    /**
     * Over the item: its count (when not 1), the bar when the item shows it (a black 13 x 2 strip, then the bar's
     * width in its colour), then the decorators registered for the item.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // Unlike Minecraft, this never draws the item's cooldown overlay.
        if (stack.isEmpty()) return;
        if (stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFF, true);
        }
        Item item = stack.getItem();
        if (item.isBarVisible(stack)) {
            fill(RenderType.guiOverlay(), x + 2, y + 13, x + 15, y + 15, 0xFF000000);
            fill(RenderType.guiOverlay(), x + 2, y + 13, x + 2 + item.getBarWidth(stack), y + 14,
                    item.getBarColor(stack) | 0xFF000000);
        }
        for (IItemDecorator decorator : RegisterItemDecorationsEvent.decoratorsOf(item)) {
            decorator.render(this, font, stack, x, y);
        }
    }

    // Tooltips

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
    }

    /**
     * The lines and the image (after the name line) as elements; RenderTooltipEvent.GatherComponents is posted
     * with the stack being shown (cancelled, no tooltip); each element becomes its client component (a text line,
     * or the one the factory registered for the image's class makes), and the box is laid out.
     */
    public void renderTooltip(Font font, List<Component> lines, Optional<TooltipComponent> image, int mouseX, int mouseY) {
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        lines.forEach(line -> elements.add(Either.left(line)));
        image.ifPresent(data -> elements.add(Math.min(1, elements.size()), Either.right(data)));
        if (NeoForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(tooltipStack, guiWidth(), guiHeight(),
                elements, -1)).isCanceled()) {
            return;
        }
        List<ClientTooltipComponent> components = new ArrayList<>();
        for (Either<FormattedText, TooltipComponent> element : elements) {
            // Lines are never wrapped here. NeoForge splits lines that are too wide to fit on the
            // screen.
            components.addAll(element.map(text -> font.split(text, Integer.MAX_VALUE).stream()
                    .map(ClientTooltipComponent::create).toList(), data -> List.of(ClientTooltipComponent.create(data))));
        }
        renderTooltipInternal(font, components, mouseX, mouseY);
    }

    public void renderTooltip(Font font, List<Component> lines, Optional<TooltipComponent> image, ItemStack stack,
                              int mouseX, int mouseY) {
        tooltipStack = stack;
        renderTooltip(font, lines, image, mouseX, mouseY);
        tooltipStack = ItemStack.EMPTY;
    }

    // The box: as wide as its widest component, 12 right of and above the mouse, kept on screen; each component's
    // renderImage is called at its place (the name line is 2 pixels apart from the rest).
    private void renderTooltipInternal(Font font, List<ClientTooltipComponent> components, int mouseX, int mouseY) {
        if (components.isEmpty()) return;
        int width = 0;
        int height = components.size() == 1 ? -2 : 0;
        for (ClientTooltipComponent component : components) {
            width = Math.max(width, component.getWidth(font));
            height += component.getHeight();
        }
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + width > guiWidth()) x = Math.max(mouseX - 24 - width, 4);
        if (y + height + 3 > guiHeight()) y = guiHeight() - height - 3;
        for (int i = 0; i < components.size(); i++) {
            components.get(i).renderImage(font, x, y, this);
            y += components.get(i).getHeight() + (i == 0 ? 2 : 0);
        }
    }

    public void renderComponentTooltip(Font font, List<? extends FormattedText> lines, int mouseX, int mouseY) {
    }
}
