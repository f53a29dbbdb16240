/*
 * Renders a periodic table for an element display block entity, spread over the whole wall that
 * PanelWall.find reports for its position and facing. render sets up one transform that puts the
 * wall's top-left corner at the origin with y pointing down, in panel units. drawPanel then lays
 * out the header, one cell per element, the footer progress bar and scanlines, and drawLegend
 * draws a second box below the first. Every rectangle goes through quad and all text through text,
 * at full brightness. The block entity's seen and pure symbol sets decide whether each cell is
 * locked, seen or pure.
 */
package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Set;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;

import ru.zaldeto.azeotrope.block.ElementDisplayBlock;
import ru.zaldeto.azeotrope.block.PanelWall;
import ru.zaldeto.azeotrope.block.entity.ElementDisplayBlockEntity;
import ru.zaldeto.azeotrope.chem.Element;

/**
 * Draws the periodic table across a formed wall of element display blocks,
 * with the discovery progress below the grid and a legend under the panel.
 */
public class ElementWallRenderer implements BlockEntityRenderer<ElementDisplayBlockEntity> {

    /** Panel palette. */
    private static final int BG = 0xf2050807;
    /**
     * Colours are packed ARGB; quad splits them into bytes, so the top byte is alpha.
     */
    private static final int BG_DEEP = 0xff0a100d;
    private static final int BG_GRID = 0xff000000;
    private static final int BORDER = 0xff2fbf71;
    private static final int LINE = 0xff2a6045;
    private static final int TEXT = 0xffb6f2cb;
    private static final int TEXT_DIM = 0xff6fa184;
    private static final int TEXT_HEAD = 0xffd8fce8;

    /** Cells not yet discovered. */
    private static final int LOCKED = 0xff12241b;
    private static final int LOCKED_EDGE = 0xff2f6349;
    /**
     * Alpha 0x14 makes the scanlines a faint darkening over whatever lies beneath.
     */
    private static final int SCANLINE = 0x14000000;

    /** Dark backing across the whole wall. */
    private static final int WALL = 0xff030504;

    /** Panel layout, in panel units. */
    private static final int COLS = 18;
    private static final int MAIN_ROWS = 8;
    private static final int ALL_ROWS = 11;
    private static final int CELL = 20;
    private static final int GAP = 2;
    private static final int PAD = 10;

    private static final int HEAD_H = 24;
    private static final int HEAD_GAP = 7;
    private static final int FOOT_H = 26;
    private static final int LEGEND_GAP = 6;
    private static final int LEGEND_COLS = 3;

    /** The grid, as the panel's own units. */
    private static final int GRID_W = COLS * CELL + (COLS - 1) * GAP;
    /**
     * Worked values: GRID_W = 18*20 + 17*2 = 394 and GRID_H = 11*22 = 242. The grid height counts
     * a trailing gap after the last row.
     */
    private static final int GRID_H = ALL_ROWS * (CELL + GAP);

    private static final int PANEL_W = GRID_W + 20;
    private static final int GRID_X = 10;
    private static final int GRID_Y = HEAD_H + HEAD_GAP;
    /**
     * With these constants PANEL_W = 414, GRID_Y = 31, PANEL_H = 31 + 242 + 26 = 299 and LEGEND_Y
     * = 305.
     */
    private static final int PANEL_H = GRID_Y + GRID_H + FOOT_H;
    private static final int LEGEND_Y = PANEL_H + LEGEND_GAP;
    /**
     * Must be initialised after the constants above, since static initialisers run in textual
     * order. CANVAS_H depends on it.
     */
    private static final int LEGEND_H = legendHeight();
    private static final int CANVAS_H = LEGEND_Y + LEGEND_H;

    /** Scale of the element symbol in a cell. */
    private static final float SYMBOL_SCALE = 1.5F;

    /** Free border kept on each edge of the wall, in blocks. */
    private static final float MARGIN = 0.08F;
    /** How far the drawing sits in front of the block face. */
    private static final float LIFT = 0.03F;
    /** Depth layers, back to front. */
    private static final float Z_WALL = -0.021F;
    private static final float Z_PANEL = -0.018F;
    private static final float Z_DEEP = -0.015F;
    private static final float Z_GRID = -0.012F;
    private static final float Z_FILL = -0.009F;
    private static final float Z_EDGE = -0.006F;
    /**
     * All layers are 0.003 apart and lie between the face and the text plane. With LIFT 0.03,
     * Z_WALL sits 0.009 blocks in front of the face and Z_SCAN 0.027, while text at z 0 sits at
     * 0.03. This keeps every layer from sharing a depth with another.
     */
    private static final float Z_SCAN = -0.003F;

    private final Font font;

    public ElementWallRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.getFont();
    }

    private static int legendHeight() {
        int families = Element.Category.values().length;
        // Ceiling division: for example, 10 families at 3 per row give (10 + 2) / 3 = 4 rows.
        int familyRows = (families + LEGEND_COLS - 1) / LEGEND_COLS;
        /* 91 covers the header and the state rows above the family swatches. */
        return 91 + familyRows * 11 + 6;
    }

    @Override
    public void render(ElementDisplayBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // A wall that is not formed, or that has no level, draws nothing.
        if (!be.isFormed() || be.getLevel() == null) {
            return;
        }
        Direction facing = be.getBlockState().getValue(ElementDisplayBlock.FACING);
        PanelWall.Wall wall = PanelWall.find(be.getLevel(), be.getBlockPos(), facing);
        if (wall == null) {
            return;
        }

        // Fixed sets for this frame: drawCell and drawFooter both test symbols against them.
        Set<String> seen = Set.copyOf(be.seen());
        Set<String> pure = Set.copyOf(be.pure());

        int width = wall.width();
        int height = wall.height();

        /* Fit panel and legend into the wall, centred, keeping their aspect. */
        float usableW = width - 2F * MARGIN;
        float usableH = height - 2F * MARGIN;
        // The smaller ratio wins so nothing overflows. For example, a 4x4 wall gives 3.84 usable
        // blocks each way. If the legend has 4 family rows, LEGEND_H is 141 and CANVAS_H 446, so
        // scale = min(3.84/414, 3.84/446) ≈ 0.0086 and the height limits the fit. The off values
        // then centre the leftover space.
        float scale = Math.min(usableW / (float) PANEL_W, usableH / (float) CANVAS_H);
        float offX = (width - PANEL_W * scale) / 2F;
        float offY = (height - CANVAS_H * scale) / 2F;

        pose.pushPose();
        BlockPos origin = wall.origin();
        BlockPos self = be.getBlockPos();
        // The renderer's pose starts at this block's own position, so it first shifts to the
        // wall's origin block.
        pose.translate(origin.getX() - self.getX(), origin.getY() - self.getY(), origin.getZ() - self.getZ());
        pose.translate(0.5D, 0.5D, 0.5D);
        pose.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        pose.translate(0.0D, 0.0D, 0.5D + LIFT);
        // The face is rotated to +z and pushed just past the block face. The point is then moved
        // half a block left and height - 0.5 up from the origin block's centre, which is where the
        // wall quad and the panel are measured from.
        pose.translate(-0.5D, height - 0.5F, 0.0D);

        // packedLight is ignored, so the panel glows at the same brightness in the dark.
        int light = LightTexture.FULL_BRIGHT;

        /* Dark backing across the whole wall. */
        pose.pushPose();
        // The flip makes y run downward for the backing quad, which spans exactly width by height
        // blocks.
        pose.scale(1F, -1F, 1F);
        quad(pose.last().pose(), buffers, light, 0, 0, width, height, Z_WALL, WALL);
        pose.popPose();

        /* From here on, panel units with y pointing down. */
        pose.translate(offX, -offY, 0);
        // The negative y scale keeps y pointing down in panel units. z stays in block units, so
        // the Z_ layers are unaffected by the scale.
        pose.scale(scale, -scale, 1F);

        drawPanel(pose, buffers, light, seen, pure);
        drawLegend(pose, buffers, light);
        pose.popPose();
    }

    private void drawPanel(PoseStack pose, MultiBufferSource buffers, int light, Set<String> seen, Set<String> pure) {
        Matrix4f m = pose.last().pose();
        int pad = PAD;

        quad(m, buffers, light, 0, 0, PANEL_W, PANEL_H, Z_PANEL, BG);
        quad(m, buffers, light, 0, 0, PANEL_W, HEAD_H, Z_DEEP, BG_DEEP);
        outline(m, buffers, light, 0, 0, PANEL_W, PANEL_H, Z_EDGE, BORDER);
        quad(m, buffers, light, 0, HEAD_H, PANEL_W, HEAD_H + 1, Z_EDGE, LINE);
        // A black backing that reaches 3 units beyond the grid on each side.
        quad(m, buffers, light, pad - 3, GRID_Y - 3, PANEL_W - (pad - 3), GRID_Y + GRID_H + 1, Z_GRID, BG_GRID);

        /* Title with a blinking cursor. */
        Component head = Component.translatable("azeotrope.elements.title_wall");
        int headY = 8;
        text(pose, buffers, light, head.getString(), pad, headY, TEXT_HEAD);
        // The time is counted in half-second steps, so the cursor shows for 500 ms and hides for
        // the next 500 ms.
        if (System.currentTimeMillis() / 500L % 2L == 0L) {
            text(pose, buffers, light, "_", pad + font.width(head) + 3, headY, BORDER);
        }

        for (Element element : Element.ALL) {
            drawCell(pose, buffers, light, element, seen, pure);
        }

        drawFooter(pose, buffers, light, seen);

        /* Scanlines over the panel. */
        for (int y = 1; y < PANEL_H - 1; y += 3) {
            // One 1-unit line every 3 units, kept 1 unit inside the border.
            quad(m, buffers, light, 1, y, PANEL_W - 1, y + 1, Z_SCAN, SCANLINE);
        }
    }

    private void drawCell(PoseStack pose, MultiBufferSource buffers, int light, Element element,
                          Set<String> seen, Set<String> pure) {
        Matrix4f m = pose.last().pose();
        int[] pos = positionOf(element);
        int x = pos[0];
        int y = pos[1];
        boolean known = seen.contains(element.symbol());
        boolean isolated = pure.contains(element.symbol());

        if (!known) {
            quad(m, buffers, light, x, y, x + CELL, y + CELL, Z_FILL, LOCKED);
            // A locked cell hides its symbol behind "?", and its colours do not depend on
            // category.
            outline(m, buffers, light, x, y, CELL, CELL, Z_EDGE, LOCKED_EDGE);
            big(pose, buffers, light, "?", x, y + 4, TEXT_DIM);
            return;
        }

        int colour = element.category().colour();
        quad(m, buffers, light, x, y, x + CELL, y + CELL, Z_FILL,
                0xff000000 | dim(colour, isolated ? 0.52F : 0.32F));
        outline(m, buffers, light, x, y, CELL, CELL, Z_EDGE,
                0xff000000 | dim(colour, isolated ? 1F : 0.68F));

        // The atomic number is drawn at half scale in the corner. A pure element gets brighter
        // text than a merely seen one.
        tiny(pose, buffers, light, String.valueOf(element.number()), x + 2, y + 1, isolated ? TEXT : TEXT_DIM);
        big(pose, buffers, light, element.symbol(), x, y + 7, isolated ? TEXT_HEAD : TEXT);
    }

    /** Drawn at 1.5x, centred on the cell. */
    private void big(PoseStack pose, MultiBufferSource buffers, int light, String text, int cellX, float y, int colour) {
        float w = font.width(text) * SYMBOL_SCALE;
        pose.pushPose();
        // Centring uses the scaled width. For example, a symbol 6 units wide becomes 9 wide, so it
        // starts at cellX + (20 - 9) / 2 + 0.5 = cellX + 6.
        pose.translate(cellX + (CELL - w) / 2F + 0.5F, y, 0F);
        pose.scale(SYMBOL_SCALE, SYMBOL_SCALE, 1F);
        text(pose, buffers, light, text, 0F, 0F, colour);
        pose.popPose();
    }

    /** Count of discovered real elements, with a progress bar. */
    private void drawFooter(PoseStack pose, MultiBufferSource buffers, int light, Set<String> seen) {
        Matrix4f m = pose.last().pose();
        int pad = PAD;
        int open = 0;
        int total = 0;
        for (Element element : Element.ALL) {
            // Elements that are not real are left out of both the count and the total.
            if (!element.real()) continue;
            total++;
            if (seen.contains(element.symbol())) {
                open++;
            }
        }

        int y = GRID_Y + GRID_H + 8;
        String count = Component.translatable("azeotrope.elements.count", open, total).getString();
        text(pose, buffers, light, count, pad, y + 2, TEXT_DIM);

        int barRight = PANEL_W - pad;
        // The bar ends at 404, 10 units in from the right edge. It is at most 150 wide, and it
        // starts later when the count text needs the room.
        int barLeft = Math.max(pad + font.width(count) + 12, barRight - 150);
        int barH = 11;

        quad(m, buffers, light, barLeft - 1, y - 1, barRight + 1, y + barH + 1, Z_FILL, LINE);
        quad(m, buffers, light, barLeft, y, barRight, y + barH, Z_EDGE, 0xff08120d);

        // Multiplying before dividing keeps the integer result exact enough, and max(1, total)
        // avoids dividing by zero when there are no real elements. For example, a 150-wide bar
        // with 59 of 118 filled gives 75 and shows 50%.
        int fill = (barRight - barLeft) * open / Math.max(1, total);
        if (fill > 0) {
            // This depth lies between Z_EDGE and Z_SCAN, so the fill covers the dark bar interior.
            // The bar turns to the border colour only once every real element is seen.
            quad(m, buffers, light, barLeft, y, barLeft + fill, y + barH, -0.0045F,
                    open >= total ? BORDER : LINE);
        }

        String percent = (open * 100 / Math.max(1, total)) + "%";
        text(pose, buffers, light, percent, (barLeft + barRight) / 2 - font.width(percent) / 2, y + 2, TEXT_HEAD);
    }

    /** Legend explaining the cell states and the family colours. */
    private void drawLegend(PoseStack pose, MultiBufferSource buffers, int light) {
        Matrix4f m = pose.last().pose();
        int pad = PAD;
        int top = LEGEND_Y;
        int bottom = LEGEND_Y + LEGEND_H;

        quad(m, buffers, light, 0, top, PANEL_W, bottom, Z_PANEL, BG);
        quad(m, buffers, light, 0, top, PANEL_W, top + HEAD_H, Z_DEEP, BG_DEEP);
        outline(m, buffers, light, 0, top, PANEL_W, LEGEND_H, Z_EDGE, BORDER);
        quad(m, buffers, light, 0, top + HEAD_H, PANEL_W, top + HEAD_H + 1, Z_EDGE, LINE);

        text(pose, buffers, light,
                Component.translatable("azeotrope.elements.legend").getString(),
                pad, top + 8, TEXT_HEAD);

        // These y steps (+4, +13, +11, +11, +15, +13 after the 24-unit header) add up to 91.
        // legendHeight depends on that total and must change with them.
        int y = top + HEAD_H + 4;
        text(pose, buffers, light,
                Component.translatable("azeotrope.elements.legend.state").getString(),
                pad, y + 2, TEXT_HEAD);
        y += 13;
        swatch(pose, buffers, light, pad, y, LOCKED_EDGE, "azeotrope.elements.legend.locked");
        y += 11;
        swatch(pose, buffers, light, pad, y, 0xff000000 | dim(Element.Category.TRANSITION.colour(), 0.32F), "azeotrope.elements.legend.seen");
        y += 11;
        swatch(pose, buffers, light, pad, y, 0xff000000 | Element.Category.TRANSITION.colour(), "azeotrope.elements.legend.pure");
        y += 15;
        text(pose, buffers, light,
                Component.translatable("azeotrope.elements.legend.families").getString(),
                pad, y + 2, TEXT_HEAD);
        y += 13;

        // Three columns of (414 - 20) / 3 = 131 units. Family i goes to column i % 3 and row i /
        // 3, and each row is 11 units tall.
        int column = (PANEL_W - pad * 2) / LEGEND_COLS;
        Element.Category[] family = Element.Category.values();
        for (int i = 0; i < family.length; i++) {
            int cx = pad + (i % LEGEND_COLS) * column;
            int cy = y + (i / LEGEND_COLS) * 11;
            swatch(pose, buffers, light, cx, cy, 0xff000000 | family[i].colour(), family[i].translationKey());
        }
    }

    private void swatch(PoseStack pose, MultiBufferSource buffers, int light, int x, int y, int colour, String key) {
        Matrix4f m = pose.last().pose();
        // A 7x7 colour square inset by 1, with its label 13 units to the right.
        quad(m, buffers, light, x + 1, y + 1, x + 8, y + 8, Z_FILL, colour);
        outline(m, buffers, light, x + 1, y + 1, 7, 7, Z_EDGE, LINE);
        text(pose, buffers, light, Component.translatable(key).getString(), x + 13, y + 1, TEXT_DIM);
    }

    /** Top-left corner of the element's cell on the panel. */
    private static int[] positionOf(Element element) {
        int row;
        int col;
        if (element.group() == 0) {
            /* The f-block steps out to rows 9 and 10. */
            boolean lanthanide = element.category() == Element.Category.LANTHANIDE;
            row = MAIN_ROWS + (lanthanide ? 1 : 2);
            // Columns start at 2, counting from the first lanthanide (57) or actinide (89). For
            // example, element 58 as a lanthanide goes to row 9, column 3, at (10 + 66, 31 + 198)
            // = (76, 229).
            col = 2 + (element.number() - (lanthanide ? 57 : 89));
        } else {
            row = element.period() - 1;
            // Group and period are 1-based, so period 1 group 1 lands at (10, 31).
            col = element.group() - 1;
        }
        return new int[]{GRID_X + col * (CELL + GAP), GRID_Y + row * (CELL + GAP)};
    }

    private void text(PoseStack pose, MultiBufferSource buffers, int light, String text, float x, float y, int colour) {
        // Text is drawn without a shadow and with no background colour. Its z is 0, in front of
        // every quad layer.
        font.drawInBatch(text, x, y, colour, false, pose.last().pose(), buffers,
                Font.DisplayMode.NORMAL, 0, light);
    }

    private void tiny(PoseStack pose, MultiBufferSource buffers, int light, String text, float x, float y, int colour) {
        pose.pushPose();
        pose.translate(x, y, 0F);
        pose.scale(0.5F, 0.5F, 1F);
        text(pose, buffers, light, text, 0F, 0F, colour);
        pose.popPose();
    }

    /**
     * Takes a width and height rather than corners, and draws four 1-unit strips inside that box.
     * The side strips skip the corners already covered by the top and bottom strips.
     */
    private void outline(Matrix4f matrix, MultiBufferSource buffers, int light, float x, float y, float w, float h, float z, int colour) {
        quad(matrix, buffers, light, x, y, x + w, y + 1, z, colour);
        quad(matrix, buffers, light, x, y + h - 1, x + w, y + h, z, colour);
        quad(matrix, buffers, light, x, y + 1, x + 1, y + h - 1, z, colour);
        quad(matrix, buffers, light, x + w - 1, y + 1, x + w, y + h - 1, z, colour);
    }

    private static void quad(Matrix4f matrix, MultiBufferSource buffers, int light, float x0, float y0, float x1, float y1, float z, int colour) {
        VertexConsumer vc = buffers.getBuffer(RenderType.textBackground());
        int a = (colour >>> 24) & 0xff;
        int r = (colour >> 16) & 0xff;
        int g = (colour >> 8) & 0xff;
        int b = colour & 0xff;
        // The first four vertices trace the rectangle in one order and the last four in reverse.
        // This gives the rectangle a face for each winding.
        vc.addVertex(matrix, x0, y0, z).setColor(r, g, b, a).setLight(light);
        vc.addVertex(matrix, x0, y1, z).setColor(r, g, b, a).setLight(light);
        vc.addVertex(matrix, x1, y1, z).setColor(r, g, b, a).setLight(light);
        vc.addVertex(matrix, x1, y0, z).setColor(r, g, b, a).setLight(light);
        vc.addVertex(matrix, x1, y0, z).setColor(r, g, b, a).setLight(light);
        vc.addVertex(matrix, x1, y1, z).setColor(r, g, b, a).setLight(light);
        vc.addVertex(matrix, x0, y1, z).setColor(r, g, b, a).setLight(light);
        vc.addVertex(matrix, x0, y0, z).setColor(r, g, b, a).setLight(light);
    }

    private static int dim(int rgb, float factor) {
        // Each channel is scaled and truncated on its own. Alpha is not carried over.
        int r = (int) (((rgb >> 16) & 0xff) * factor);
        int g = (int) (((rgb >> 8) & 0xff) * factor);
        int b = (int) ((rgb & 0xff) * factor);
        return (r << 16) | (g << 8) | b;
    }

    @Override
    public int getViewDistance() {
        // The wall is drawn from up to 96 blocks away, not only within the default distance.
        return 96;
    }

    @Override
    public boolean shouldRenderOffScreen(ElementDisplayBlockEntity be) {
        // The drawing covers the whole wall, far beyond this block's own bounds, so it is kept
        // even when this block is out of view.
        return true;
    }
}
