package ru.zaldeto.azeotrope.client.atlas;

import com.mojang.blaze3d.platform.NativeImage;

import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

import ru.zaldeto.azeotrope.Azeotrope;

/**
 * The HUD minimap, painted incrementally: a square window, 33×33 chunks, centred on the player.
 * Chunks paint nearest-first and stay where they were put; when the player strays far enough the
 * window moves by whole-chunk shifts and only the exposed chunks are repainted.
 */
public final class MiniMap {

    public static final int R = 16;
    /**
     * 33 chunks of 16 pixels each, one pixel per block.
     */
    public static final int SIDE = (2 * R + 1) * 16; // 528
    /** Paints per frame from the queue. */
    private static final int PER_FRAME = 48;
    /**
     * Re-centre only past this much travel, in chunks. A step outside it slides the whole picture
     * by the whole distance in one go.
     */
    private static final int SLACK = 2;
    private static DynamicTexture texture;
    private static ResourceLocation id;
    /**
     * False until the first step with a level and player, and again after reset; while false,
     * dirty() queues nothing.
     */
    private static boolean valid;
    private static boolean inColour;
    /** Queued chunks, coalesced and painted in insertion order; see {@link #ORDER}. */
    private static final LongLinkedOpenHashSet QUEUE = new LongLinkedOpenHashSet();
    /** Chunk offsets within R of the centre, sorted nearest-first. */
    static final List<int[]> ORDER = new ArrayList<>();

    static {
        for (int dz = -R; dz <= R; dz++)
            for (int dx = -R; dx <= R; dx++) ORDER.add(new int[]{dx, dz});
        // Sorted by squared distance only; List.sort is stable, so offsets at equal distance keep
        // their row-major order.
        ORDER.sort(Comparator.comparingInt((int[] o) -> o[0] * o[0] + o[1] * o[1]));
    }

    /** Advances the minimap by one frame: re-centres if needed and paints queued chunks. */
    public static void step(boolean colour) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        if (texture == null) {
            texture = new DynamicTexture(SIDE, SIDE, true);
            id = Azeotrope.id("dynamic/minimap");
            mc.getTextureManager().register(id, texture);
        }
        NativeImage img = texture.getPixels();
        // No pixel buffer means nothing can be painted this frame; the state is left as it is.
        if (img == null) return;
        ChunkPos at = mc.player.chunkPosition();
        if (!valid) {
            img.fillRect(0, 0, SIDE, SIDE, 0);
            originX = at.x;
            originZ = at.z;
            inColour = colour;
            valid = true;
            queueAll();
        } else if (Math.abs(at.x - originX) > SLACK || Math.abs(at.z - originZ) > SLACK) {
            // the picture follows, only the exposed edge is missing
            int dx = at.x - originX, dz = at.z - originZ;
            // Shifting by the player's move in pixels: content at (x + dx, y + dz) lands at (x,
            // y), and pixels exposed past the edge become 0.
            shift(img, SIDE, dx * 16, dz * 16);
            originX = at.x;
            originZ = at.z;
            // Pending chunks must be kept: they were never painted and their pixels were just
            // shifted along empty.
            var old = new LongLinkedOpenHashSet(QUEUE);
            QUEUE.clear();
            // nearest-first again: chunks newly in the window, plus whatever was still pending
            for (int[] o : ORDER) {
                // The offset this chunk had relative to the old centre; outside R means it was not
                // covered before the move and holds only blank pixels.
                int ox = o[0] + dx, oz = o[1] + dz;
                long cp = ChunkPos.asLong(originX + o[0], originZ + o[1]);
                if (Math.abs(ox) > R || Math.abs(oz) > R || old.contains(cp)) QUEUE.add(cp);
            }
        }
        // Checked after any re-centre, so a colour change in the same frame overrides the partial
        // queue with a full one.
        if (colour != inColour) {
            // the colour mode changed under a still window: repaint everything
            inColour = colour;
            queueAll();
        }

        boolean any = false;
        // Painting at most PER_FRAME chunks spreads a full 1089-chunk repaint over about 23
        // frames.
        for (int i = 0; i < PER_FRAME && !QUEUE.isEmpty(); i++) {
            long cp = QUEUE.removeFirstLong();
            int cx = ChunkPos.getX(cp);
            int cz = ChunkPos.getZ(cp);
            int ox = cx - originX, oz = cz - originZ;
            // the window may have moved away from this chunk in the meantime
            if (Math.abs(ox) > R || Math.abs(oz) > R) continue;
            // The window's left edge is originX - R, so offset ox maps to pixel column (ox + R) *
            // 16, from 0 to 512.
            AtlasTextures.paintInto(img, (ox + R) * 16, (oz + R) * 16, cx, cz, inColour);
            any = true;
        }
        if (any) {
            // Uploaded only when something was painted, which saves a GPU transfer on idle frames.
            texture.upload();
        }
    }

    /** Centre chunk of the current window. */
    private static int originX, originZ;
    public static ResourceLocation texture() { return id; }
    public static int left() { return (originX - R) * 16; }
    public static int top() { return (originZ - R) * 16; }

    /** Queues everything the window covers, nearest-first. */
    private static void queueAll() {
        QUEUE.clear();
        for (int[] o : ORDER) QUEUE.add(ChunkPos.asLong(originX + o[0], originZ + o[1]));
    }

    /**
     * Queues the chunk and its +x / +z neighbours for repainting, those inside the window.
     */
    static void dirty(int cx, int cz) {
        if (!valid) return;
        for (int dz = 0; dz <= 1; dz++)
            for (int dx = 0; dx <= 1; dx++) {
                int x = cx + dx, z = cz + dz;
                if (Math.abs(x - originX) <= R && Math.abs(z - originZ) <= R)
                    QUEUE.add(ChunkPos.asLong(x, z));
            }
    }

    /** Forget the window. */
    public static void reset() { valid = false; QUEUE.clear(); }

    /**
     * Copies through a full buffer, because moving in place would read pixels already overwritten.
     */
    static void shift(NativeImage img, int side, int dx, int dz) {
        int[] copy = new int[side * side];
        for (int y = 0; y < side; y++)
            for (int x = 0; x < side; x++) {
                int sx = x + dx, sy = y + dz;
                copy[y * side + x] = (sx >= 0 && sx < side && sy >= 0 && sy < side) ? img.getPixelRGBA(sx, sy) : 0;
            }
        for (int y = 0; y < side; y++)
            for (int x = 0; x < side; x++) img.setPixelRGBA(x, y, copy[y * side + x]);
    }

    private MiniMap() {}
}
