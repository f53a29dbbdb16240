package ru.zaldeto.azeotrope.client.atlas;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import ru.zaldeto.azeotrope.Azeotrope;

/**
 * The live cave view: for each column around the player, the first floor
 * below an open space under the current layer.
 *
 * Entirely client-side: it reads chunks the client already has loaded. It is a
 * 29x29 chunk window around the player, redrawn a few chunks per frame, centre
 * out.
 */
public final class CaveView {

    /**
     * Chunk radius of the window; the texture side is 29 chunks, 464 pixels.
     */
    public static final int R = 14;
    /**
     * The player may drift this many chunks from the centre before the view shifts.
     */
    private static final int SLACK = 2;
    public static final int SIDE = 16 * (R * 2 + 1);
    private static final int PER_FRAME = 8;

    private static DynamicTexture texture;
    private static ResourceLocation id;
    private static int originX;
    private static int originZ;
    private static int layerY;
    private static int cursor;
    private static boolean valid;

    private static final List<int[]> ORDER = new ArrayList<>();
    static {
        // Centre out, so the part under the player fills in first.
        for (int dz = -R; dz <= R; dz++) {
            for (int dx = -R; dx <= R; dx++) {
                ORDER.add(new int[] {dx, dz});
            }
        }
        // Sorted by squared distance from the centre.
        ORDER.sort(Comparator.comparingInt(o -> o[0] * o[0] + o[1] * o[1]));
    }

    private CaveView() {}

    public static ResourceLocation texture() {
        return id;
    }

    /** World coordinates of the view's top-left corner. */
    public static int left() {
        // originX is a chunk coordinate, so this is in blocks.
        return (originX - R) * 16;
    }

    public static int top() {
        return (originZ - R) * 16;
    }

    /** The layer the view is cut at. */
    public static int layer() {
        return layerY;
    }

    /** Keeps the view following the player and refreshing, a bit more each frame. */
    public static void step(boolean colour) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            // Uses Y_SLACK so small jumps or steps do not restart the redraw.
            step(colour, mc.player.getBlockY(), Y_SLACK);
        }
    }

    /** Redraws on the given layer, with no vertical tolerance. */
    public static void step(boolean colour, int y) {
        step(colour, y, 0);
    }

    /** Vertical wiggle allowed before the cut is taken again. */
    private static final int Y_SLACK = 3;

    private static void step(boolean colour, int y, int slack) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null || mc.player == null) {
            return;
        }
        if (texture == null) {
            // Created once and kept for the session; reset() leaves it in place.
            texture = new DynamicTexture(SIDE, SIDE, true);
            id = Azeotrope.id("dynamic/cave_view");
            mc.getTextureManager().register(id, texture);
        }
        ChunkPos at = mc.player.chunkPosition();
        NativeImage pixels = texture.getPixels();
        if (pixels == null) {
            return;
        }
        if (!valid) {
            originX = at.x;
            originZ = at.z;
            layerY = y;
            cursor = 0;
            valid = true;
            // Cleared to transparent, since stale pixels from an earlier origin would otherwise
            // stay.
            pixels.fillRect(0, 0, SIDE, SIDE, 0);
        } else if (Math.abs(at.x - originX) > SLACK || Math.abs(at.z - originZ) > SLACK) {
            // Pixels are moved by the whole-chunk shift, so surviving chunks keep their drawing
            // while the redraw catches up.
            MiniMap.shift(pixels, SIDE, (at.x - originX) * 16, (at.z - originZ) * 16);
            originX = at.x;
            originZ = at.z;
            cursor = 0;
        }
        // A mode change makes every chunk stale, so the pass starts again.
        if (colour != inColour) {
            inColour = colour;
            cursor = 0;
        }
        if (Math.abs(y - layerY) > slack) {
            layerY = y;
            cursor = 0;
        }
        NativeImage img = texture.getPixels();
        if (img == null) {
            return;
        }
        // Until the grid has been gone through once, paint several chunks per
        // frame; after that, refresh one per frame.
        int budget = cursor < ORDER.size() ? PER_FRAME : 1;
        for (int i = 0; i < budget; i++) {
            // The modulo lets the cursor wrap, so after one full pass chunks keep refreshing in a
            // loop.
            int[] o = ORDER.get(cursor % ORDER.size());
            cursor++;
            int cx = originX + o[0];
            int cz = originZ + o[1];
            // Unloaded chunks are skipped and keep whatever pixels they had.
            if (!level.hasChunk(cx, cz)) {
                continue;
            }
            paint(level, level.getChunk(cx, cz), img, (o[0] + R) * 16, (o[1] + R) * 16);
        }
        // Uploaded every frame, even when no chunk was painted.
        texture.upload();
    }

    private static boolean inColour;

    /** Forgets the view, so it starts fresh wherever the player next is. */
    public static void reset() {
        valid = false;
    }

    /**
     * One block of the phosphor view: green, brighter the closer the floor is to
     * the layer, lit by the slope towards the north-west, with contour lines
     * every 4 blocks.
     */
    private static int phosphor(int[] heights, boolean[] water, int lx, int lz) {
        int i = lz * 16 + lx;
        int h = heights[i];
        // Water gets no slope shading or contour lines.
        if (water[i]) {
            // Water: two shades alternating with height.
            return 0xFF000000 | (h % 2 == 0 ? 0x14342F : 0x12302F);
        }
        // Columns with no floor, or at the chunk edge, borrow this column's own height, so they
        // add no false slope.
        int hw = lx > 0 && heights[i - 1] != Integer.MIN_VALUE ? heights[i - 1] : h;
        int hn = lz > 0 && heights[i - 16] != Integer.MIN_VALUE ? heights[i - 16] : h;
        int hnw = lx > 0 && lz > 0 && heights[i - 17] != Integer.MIN_VALUE ? heights[i - 17] : h;
        // t is 1 at the layer and falls to 0 at 24 blocks below it.
        float t = Math.max(0, Math.min(1, 1f - (layerY - 1 - h) / 24f));
        // Lighting is capped at plus or minus 35 percent.
        float light = 1f + Math.max(-0.35f, Math.min(0.35f, (h - hnw) * 0.12f));
        int r = (int) ((14 + t * 40) * light);
        int g = (int) ((48 + t * 120) * light);
        int b = (int) ((30 + t * 70) * light);
        // floorDiv keeps contour bands even below y 0, where plain division would round towards
        // zero.
        if (Math.floorDiv(h, 4) != Math.floorDiv(hw, 4) || Math.floorDiv(h, 4) != Math.floorDiv(hn, 4)) {
            r += 26;
            g += 40;
            b += 28;
        }
        return 0xFF000000 | Math.min(255, r) << 16 | Math.min(255, g) << 8 | Math.min(255, b);
    }

    /** Whether a block is open to line of sight. */
    private static boolean open(BlockState state) {
        // Replaceable blocks like grass count as open, but a fluid does not, so water can be found
        // as a floor.
        return state.isAir() || state.canBeReplaced() && state.getFluidState().isEmpty();
    }

    /**
     * Reads a chunk's layer into the view. Each column is scanned down from just
     * above the layer: it must reach open space within 12 blocks, and the first
     * coloured solid block below that, within 40 blocks, is its floor.
     */
    private static void paint(ClientLevel level, LevelChunk chunk, NativeImage img, int px, int pz) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Starting one block above the layer lets a cut standing in open air find space at once.
        int start = layerY + 1;
        // Heights are read first, so shading can look at neighbouring columns.
        int[] heights = new int[16 * 16];
        int[] colours = new int[16 * 16];
        boolean[] water = new boolean[16 * 16];
        for (int lz = 0; lz < 16; lz++) {
            for (int lx = 0; lx < 16; lx++) {
                int x = chunk.getPos().getMinBlockX() + lx;
                int z = chunk.getPos().getMinBlockZ() + lz;
                int i = lz * 16 + lx;
                boolean air = false;
                int found = Integer.MIN_VALUE;
                int c = 0;
                // The loop stops above the minimum build height, so the bottom block is never
                // read.
                for (int y = start; y > start - 40 && y > level.getMinBuildHeight(); y--) {
                    BlockState state = chunk.getBlockState(pos.set(x, y, z));
                    if (!air) {
                        if (open(state)) {
                            air = true;
                        } else if (y < start - 12) {
                            break;
                        }
                        continue;
                    }
                    if (open(state)) {
                        continue;
                    }
                    if (state.getFluidState().is(FluidTags.WATER)) {
                        water[lz * 16 + lx] = true;
                        c = inColour ? BlockTint.water(level, pos) : 0;
                    } else {
                        int rgb = BlockTint.colour(state, level, pos);
                        if (rgb == BlockTint.NONE) {
                            // Uncoloured solid blocks are passed through, and the scan continues
                            // below them.
                            continue;
                        }
                        c = inColour ? rgb : 0;
                    }
                    found = y;
                    break;
                }
                heights[i] = found;
                colours[i] = c;
            }
        }
        for (int lz = 0; lz < 16; lz++) {
            for (int lx = 0; lx < 16; lx++) {
                int i = lz * 16 + lx;
                int argb;
                if (heights[i] == Integer.MIN_VALUE) {
                    // No floor found: a dark background.
                    argb = inColour ? 0xFF141615 : 0xFF0B140F;
                } else if (!inColour) {
                    argb = phosphor(heights, water, lx, lz);
                } else {
                    int h = heights[i];
                    int hw = lx > 0 && heights[i - 1] != Integer.MIN_VALUE ? heights[i - 1] : h;
                    int hn = lz > 0 && heights[i - 16] != Integer.MIN_VALUE ? heights[i - 16] : h;
                    // The deeper the floor lies, the darker it is, down to 40 percent brightness
                    // at 12 blocks or more.
                    float k = 1f - Math.min(0.6f, Math.max(0, layerY - 1 - h) / 20f);
                    // Slope from west and north neighbours: at most 20 percent brighter and 25
                    // percent darker.
                    k *= 1f + Math.max(-0.25f, Math.min(0.20f, (h - hw + (h - hn)) * 0.08f));
                    int rgb = colours[i];
                    int r = Math.min(255, (int) ((rgb >> 16 & 0xFF) * k));
                    int g = Math.min(255, (int) ((rgb >> 8 & 0xFF) * k));
                    int b = Math.min(255, (int) ((rgb & 0xFF) * k));
                    argb = 0xFF000000 | r << 16 | g << 8 | b;
                }
                // ARGB to the image's ABGR order.
                img.setPixelRGBA(px + lx, pz + lz, (argb & ~0x00FF00FF) | (argb & 0xFF) << 16 | (argb >> 16 & 0xFF));
            }
        }
    }
}
