package ru.zaldeto.azeotrope.client.atlas;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Map colours for blocks: the average colour of a block's texture, with the
 * block colour tint multiplied in, falling back to the game's map colour.
 *
 * Works from the block's model rather than the block itself.
 */
public final class BlockTint {

    /** Signals "no colour". */
    public static final int NONE = -1;

    /**
     * Cached per block state; rgb is NONE for a block with no colour, and tintIndex is NONE when
     * the colour takes no tint.
     */
    private record Entry(int rgb, int tintIndex) {}

    /**
     * Identity keys fit because block states are shared instances; this map is not synchronized.
     */
    private static final Map<BlockState, Entry> CACHE = new IdentityHashMap<>();

    /** Computed lazily, on first use. */
    private static int waterRgb = NONE;

    private BlockTint() {}

    /** Drops cached colours. */
    public static void clear() {
        CACHE.clear();
        waterRgb = NONE;
    }

    /** The colour of {@code state} as seen at {@code pos}, or {@link #NONE}. */
    public static int colour(BlockState state, BlockAndTintGetter level, BlockPos pos) {
        // The texture average is computed once per state; only the tint below depends on position.
        Entry e = CACHE.computeIfAbsent(state, BlockTint::compute);
        if (e.rgb() == NONE) {
            return NONE;
        }
        if (e.tintIndex() >= 0) {
            int tint = Minecraft.getInstance().getBlockColors().getColor(state, level, pos, e.tintIndex());
            // A tint of NONE means the colour handler gives no tint, so the plain texture colour
            // is used.
            if (tint != NONE) {
                return multiply(e.rgb(), tint);
            }
        }
        return e.rgb();
    }

    /** The water texture's colour, tinted by the biome's water colour and brightened. */
    public static int water(BlockAndTintGetter level, BlockPos pos) {
        if (waterRgb == NONE) {
            Minecraft mc = Minecraft.getInstance();
            TextureAtlasSprite sprite = mc.getBlockRenderer().getBlockModelShaper().getParticleIcon(Blocks.WATER.defaultBlockState());
            // Stays NONE when the sprite has no opaque pixels; the grey fallback below then stops
            // a rescan on every call.
            waterRgb = average(sprite);
            if (waterRgb == NONE) {
                waterRgb = 0xB0B0B0;
            }
        }
        int biome = BiomeColors.getAverageWaterColor(level, pos);
        // Example: grey B0 times a biome blue of 3F is 2B per channel, and 1.25 lifts that to 35,
        // capped at 255.
        return scale(multiply(waterRgb, biome), 1.25f);
    }

    /** Texture colour and tint index, or {@link #NONE} for a block with no colour. */
    private static Entry compute(BlockState state) {
        if (state.isAir()) {
            return new Entry(NONE, NONE);
        }
        Minecraft mc = Minecraft.getInstance();
        if (state.getRenderShape() == RenderShape.MODEL) {
            try {
                BakedModel model = mc.getBlockRenderer().getBlockModel(state);
                // Fixed seed, so models with random variants always yield the same quads and the
                // cached colour stays stable.
                RandomSource random = RandomSource.create(42);
                // The top face is tried first, as a map shows a block from above; unculled quads
                // are the fallback.
                List<BakedQuad> quads = model.getQuads(state, Direction.UP, random, ModelData.EMPTY, null);
                if (quads.isEmpty()) {
                    quads = model.getQuads(state, null, random, ModelData.EMPTY, null);
                }
                if (!quads.isEmpty()) {
                    BakedQuad quad = quads.get(0);
                    int rgb = average(quad.getSprite());
                    if (rgb != NONE) {
                        // Only the first quad is sampled, and its tint index is kept only when the
                        // quad is tinted.
                        return new Entry(rgb, quad.isTinted() ? quad.getTintIndex() : NONE);
                    }
                }
                int rgb = average(model.getParticleIcon(ModelData.EMPTY));
                if (rgb != NONE) {
                    return new Entry(rgb, NONE);
                }
            } catch (RuntimeException ignored) {
                // A broken model falls through to the game's colour below.
            }
        }
        // Taken at the origin, not the real position, because the cache holds one entry per state.
        MapColor mapColor = state.getMapColor(mc.level, BlockPos.ZERO);
        if (mapColor == MapColor.NONE) {
            return new Entry(NONE, NONE);
        }
        return new Entry(mapColor.col, NONE);
    }

    /** Average colour of a sprite's opaque pixels, or {@link #NONE} when it has none. */
    static int average(TextureAtlasSprite sprite) {
        try {
            SpriteContents contents = sprite.contents();
            NativeImage img = contents.getOriginalImage();
            // Bounded by both sizes so an image smaller than the sprite's stated size is never
            // read out of range.
            int w = Math.min(contents.width(), img.getWidth());
            int h = Math.min(contents.height(), img.getHeight());
            long r = 0;
            long g = 0;
            long b = 0;
            long n = 0;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // The pixel comes back in ABGR order, so red sits in the low byte and blue in
                    // bits 16 to 23.
                    int abgr = img.getPixelRGBA(x, y);
                    int a = abgr >>> 24 & 0xFF;
                    // Pixels with alpha under 32 are skipped as transparent.
                    if (a < 32) {
                        continue;
                    }
                    // Weighted by alpha, so faint pixels count less; long sums cannot overflow for
                    // any sprite size.
                    r += (abgr & 0xFF) * (long) a;
                    g += (abgr >> 8 & 0xFF) * (long) a;
                    b += (abgr >> 16 & 0xFF) * (long) a;
                    n += a;
                }
            }
            if (n == 0) {
                return NONE;
            }
            // Example: a single red pixel with alpha 255 gives r/n = 255, so 0xFF0000; the result
            // has no alpha byte.
            return (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
        } catch (RuntimeException ex) {
            return NONE;
        }
    }

    /** Multiplies two RGB colours channel by channel. */
    static int multiply(int rgb, int tint) {
        // Example: channel 200 times tint 128, divided by 255, gives 100; white leaves a colour
        // unchanged.
        int r = (rgb >> 16 & 0xFF) * (tint >> 16 & 0xFF) / 255;
        int g = (rgb >> 8 & 0xFF) * (tint >> 8 & 0xFF) / 255;
        int b = (rgb & 0xFF) * (tint & 0xFF) / 255;
        return r << 16 | g << 8 | b;
    }

    /** Scales an RGB colour by a factor, each channel clamped to 255. */
    static int scale(int rgb, float k) {
        int r = Math.min(255, (int) ((rgb >> 16 & 0xFF) * k));
        int g = Math.min(255, (int) ((rgb >> 8 & 0xFF) * k));
        int b = Math.min(255, (int) ((rgb & 0xFF) * k));
        return r << 16 | g << 8 | b;
    }

    /** Blends two RGB colours. */
    static int mix(int a, int b, float t) {
        // t of 0 gives a, 1 gives b; nothing clamps t, so values outside 0 to 1 can overflow a
        // channel.
        int r = (int) ((a >> 16 & 0xFF) * (1 - t) + (b >> 16 & 0xFF) * t);
        int g = (int) ((a >> 8 & 0xFF) * (1 - t) + (b >> 8 & 0xFF) * t);
        int bl = (int) ((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
        return r << 16 | g << 8 | bl;
    }
}
