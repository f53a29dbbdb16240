/*
 * Draws a terminal display across a formed wall of panels whose controller is this block entity.
 * The layers are a dark background with scanlines, rows of text-like bars, a blinking cursor, a
 * two-tone bezel and a mood-dependent face centred on the wall. render finds the wall through
 * PanelWall and moves the pose to the wall's top-left corner, in a space of 32 units per block
 * with y pointing down. It then emits flat quads at small depth offsets so later layers sit in
 * front. Sizes scale with k, a third of the wall's shorter side in blocks.
 */
package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

import org.joml.Matrix4f;

import ru.zaldeto.azeotrope.block.PanelWall;
import ru.zaldeto.azeotrope.block.TerminalControllerBlock;
import ru.zaldeto.azeotrope.block.entity.TerminalBlockEntity;
import ru.zaldeto.azeotrope.story.Mood;

public class OstwaldWallRenderer implements BlockEntityRenderer<TerminalBlockEntity> {

    private static final int TILE = 32;

    private static final int BG = 0xFF07120C;
    private static final int SCAN = 0xFF0B1C13;

    /**
     * Dark-to-bright ramp; bar uses a level and the one below it for its two stripes, and index 4
     * colours the cursor.
     */
    private static final int[] RAMP = {
            0xFF123624, 0xFF1E784A, 0xFF2FBF71, 0xFF78DCA0, 0xFFCDFAE1};
    private static final int BEZEL = 0xFF161A1C;
    private static final int BEZEL_HI = 0xFF283034;

    /**
     * Relative lengths of the text lines, chosen by row index modulo the array length, so the
     * pattern repeats every 11 rows.
     */
    private static final float[] LENGTHS = {0.72F, 0.44F, 0.97F, 0.59F, 0.81F, 0.34F, 0.92F, 0.51F, 0.77F, 0.38F, 0.66F};

    private static final ResourceLocation FACE = ResourceLocation.fromNamespaceAndPath("azeotrope", "block/screen_mc");

    private static final float LIFT = 0.030F;
    /**
     * Nearer zero is further forward, so background, scanlines, ink and bezel stack in that order.
     */
    private static final float Z_BG = -0.012F;
    private static final float Z_SCAN = -0.009F;
    private static final float Z_INK = -0.006F;
    private static final float Z_TOP = -0.003F;

    public OstwaldWallRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(TerminalBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Nothing is drawn until the multiblock is formed, and walls smaller than 3 by 3 blocks
        // are skipped.
        if (be.getLevel() == null || !be.getBlockState().getValue(TerminalControllerBlock.FORMED)) {
            return;
        }
        Direction facing = be.getBlockState().getValue(TerminalControllerBlock.FACING);
        PanelWall.Wall wall = PanelWall.find(be.getLevel(), be.getBlockPos(), facing);
        if (wall == null || wall.width() < 3 || wall.height() < 3) {
            return;
        }

        final int w = wall.width() * TILE;
        final int h = wall.height() * TILE;
        // For a 6 by 4 wall, min(6, 4) / 3 gives k = 1; for 9 by 9, k = 3.
        final int k = Math.max(1, Math.min(wall.width(), wall.height()) / 3);

        pose.pushPose();
        BlockPos origin = wall.origin();
        BlockPos self = be.getBlockPos();
        pose.translate(origin.getX() - self.getX(), origin.getY() - self.getY(), origin.getZ() - self.getZ());
        pose.translate(0.5, 0.5, 0.5);
        // Rotates about the block centre so +z points along facing, then pushes the drawing just
        // past the block face.
        pose.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        pose.translate(0.0, 0.0, 0.53F);
        // Shifts to the wall's top-left; the negative y scale flips the axis so pixel y grows
        // downward from the top edge.
        pose.translate(-0.5, wall.height() - 0.5F, 0.0F);
        pose.scale(1.0F / TILE, -1.0F / TILE, 1.0F);
        Matrix4f m = pose.last().pose();
        // A fixed packed light replaces packedLight, so the screen's brightness does not follow
        // the world light at the block.
        int light = 15728880;

        quad(m, buffers, light, 0, 0, w, h, Z_BG, BG);
        for (int y = 0; y < h; y += 2) {
            quad(m, buffers, light, 0, y, w, y + 1, Z_SCAN, SCAN);
        }

        final int face = TILE * k;
        // With k 1 on a 6 by 4 wall, the face is 32 pixels square at fx 80, fy 48.
        final int fx = (w - face) / 2;
        final int fy = (h - face) / 2;

        final int margin = 5 * k;
        final int step = 5 * k;

        int row = 0;
        // Each line needs 2k of height and must end 3k above the face; with fy 48 and k 1, rows
        // fall at y 7 through 42.
        for (int y = 7 * k; y + 2 * k <= fy - 3 * k; y += step, row++) {
            line(m, buffers, light, margin, y, w - margin, row, k);
        }

        // Short bars fill from the margin to 4k left of the face, and from 4k right of it to the
        // far margin; bar draws nothing when a side is too narrow.
        for (int y = fy + 8 * k; y + 2 * k <= fy + face - 2 * k; y += step) {
            bar(m, buffers, light, margin, y, fx - 4 * k, 1, k);
            bar(m, buffers, light, fx + face + 4 * k, y, w - margin, 1, k);
        }

        int cursorY = h - 5 * k;
        // row is not reset, so line lengths carry on the pattern from the block above the face.
        for (int y = fy + face + 4 * k; y + 2 * k <= cursorY - k; y += step, row++) {
            line(m, buffers, light, margin, y, w - margin, row, k);
        }

        // Blinks from wall-clock time, on for 500 ms and off for 500 ms.
        if ((System.currentTimeMillis() / 500L) % 2L == 0L) {
            int cx = w * 38 / 96;
            quad(m, buffers, light, cx, cursorY, cx + 6 * k, cursorY + k, Z_INK, RAMP[4]);
        }

        frame(m, buffers, light, 0, 0, w, h, BEZEL);
        frame(m, buffers, light, 1, 1, w - 1, h - 1, BEZEL_HI);

        drawFace(m, buffers, light, fx, fy, face, be.mood());

        pose.popPose();
    }

    private static void line(Matrix4f m, MultiBufferSource buffers, int light, int x0, int y, int x1, int index, int k) {
        // Length never drops below 4k; with x0 5, x1 187 and index 0 it is round(182 * 0.72) =
        // 131. Even rows use level 2 and odd rows level 1.
        int length = Math.max(4 * k, Math.round((x1 - x0) * LENGTHS[index % LENGTHS.length]));
        bar(m, buffers, light, x0, y, x0 + length, (index % 2 == 0) ? 2 : 1, k);
    }

    /**
     * Two stripes of height k, the lower one a step darker; level 0 uses RAMP[0] for both.
     */
    private static void bar(Matrix4f m, MultiBufferSource buffers, int light, int x0, int y, int x1, int level, int k) {
        if (x1 <= x0) return;
        quad(m, buffers, light, x0, y, x1, y + k, Z_INK, RAMP[level]);
        quad(m, buffers, light, x0, y + k, x1, y + 2 * k, Z_INK, RAMP[Math.max(0, level - 1)]);
    }

    private static void frame(Matrix4f m, MultiBufferSource buffers, int light, int x0, int y0, int x1, int y1, int colour) {
        quad(m, buffers, light, x0, y0, x1, y0 + 1, Z_TOP, colour);
        quad(m, buffers, light, x0, y1 - 1, x1, y1, Z_TOP, colour);
        quad(m, buffers, light, x0, y0 + 1, x0 + 1, y1 - 1, Z_TOP, colour);
        quad(m, buffers, light, x1 - 1, y0 + 1, x1, y1 - 1, Z_TOP, colour);
    }

    private static void drawFace(Matrix4f m, MultiBufferSource buffers, int light, int x, int y, int size, Mood mood) {
        ResourceLocation id = mood == Mood.CALM
                ? FACE
                : ResourceLocation.fromNamespaceAndPath("azeotrope", "block/screen_face_" + mood.id());
        TextureAtlasSprite sprite = Minecraft.getInstance()
                .getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(id);
        VertexConsumer vc = buffers.getBuffer(RenderType.text(InventoryMenu.BLOCK_ATLAS));
        float u0 = sprite.getU0(), u1 = sprite.getU1(), v0 = sprite.getV0(), v1 = sprite.getV1();
        // Face sits between the ink layer and the bezel
        float x1 = x + size, y1 = y + size, z = -0.0045F;
        // Each corner is sent in both winding orders, as in quad, and white vertex colour leaves
        // the texture's colours unchanged.
        vc.addVertex(m, x, y, z).setColor(255, 255, 255, 255).setUv(u0, v0).setLight(light);
        vc.addVertex(m, x, y1, z).setColor(255, 255, 255, 255).setUv(u0, v1).setLight(light);
        vc.addVertex(m, x1, y1, z).setColor(255, 255, 255, 255).setUv(u1, v1).setLight(light);
        vc.addVertex(m, x1, y, z).setColor(255, 255, 255, 255).setUv(u1, v0).setLight(light);
        vc.addVertex(m, x1, y, z).setColor(255, 255, 255, 255).setUv(u1, v0).setLight(light);
        vc.addVertex(m, x1, y1, z).setColor(255, 255, 255, 255).setUv(u1, v1).setLight(light);
        vc.addVertex(m, x, y1, z).setColor(255, 255, 255, 255).setUv(u0, v1).setLight(light);
        vc.addVertex(m, x, y, z).setColor(255, 255, 255, 255).setUv(u0, v0).setLight(light);
    }

    private static void quad(Matrix4f matrix, MultiBufferSource buffers, int light, float x0, float y0, float x1, float y1, float z, int colour) {
        // The eight vertices are the rectangle in one winding order and then the reverse, so one
        // copy faces the camera whichever side is culled.
        VertexConsumer vc = buffers.getBuffer(RenderType.textBackground());
        int a = (colour >>> 24) & 0xFF;
        int r = (colour >> 16) & 0xFF;
        int g = (colour >> 8) & 0xFF;
        int b = colour & 0xFF;
        vc.addVertex(matrix, x0, y0, z).setColor(r, g, b, a).setLight(light);
        vc.addVertex(matrix, x0, y1, z).setColor(r, g, b, a).setLight(light);
        vc.addVertex(matrix, x1, y1, z).setColor(r, g, b, a).setLight(light);
        vc.addVertex(matrix, x1, y0, z).setColor(r, g, b, a).setLight(light);
        vc.addVertex(matrix, x1, y0, z).setColor(r, g, b, a).setLight(light);
        vc.addVertex(matrix, x1, y1, z).setColor(r, g, b, a).setLight(light);
        vc.addVertex(matrix, x0, y1, z).setColor(r, g, b, a).setLight(light);
        vc.addVertex(matrix, x0, y0, z).setColor(r, g, b, a).setLight(light);
    }

    @Override
    public int getViewDistance() {
        return 96;
    }

    @Override
    public boolean shouldRenderOffScreen(TerminalBlockEntity be) {
        return true;
    }
}
