package ru.zaldeto.azeotrope.story;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import ru.zaldeto.azeotrope.world.Contamination;

/**
 * While the directive is sown, plants around the sown point wither in a slowly
 * growing ring and the point adds contamination. After it is rewritten, the
 * withered ground recovers for a while.
 */
public final class Sowing {

    /** Largest radius the withering and the recovery reach. */
    private static final int MAX_RADIUS = 40;

    /** Columns touched per tick, a budget to keep the tick cheap. */
    private static final int PER_TICK = 6;

    /** How long recovery runs after the rewrite, in ticks. */
    private static final long RESTORE = 72_000L;

    /**
     * Runs only for the overworld and only while the sown point is loaded; every other level
     * returns at once.
     */
    public static void tick(ServerLevel any, OstwaldState story) {
        BlockPos centre = story.sowPos();
        if (centre == null) return;
        ServerLevel level = any.getServer().overworld();
        if (any != level || !level.isLoaded(centre)) return;

        long now = level.getGameTime();
        Directive.Phase phase = story.phase();

        if (phase == Directive.Phase.SOWN) {
            // The ring starts at radius 6 and grows one block every 2400 ticks, reaching the 40
            // cap after 81600 ticks.
            int radius = (int) Math.min(MAX_RADIUS, 6 + (now - story.sowAt()) / 2400);
            for (int i = 0; i < PER_TICK; i++) {
                wither(level, column(level, centre, radius));
            }
            // Every 200 ticks the sown point adds contamination.
            if (now % 200 == 0) Contamination.add(level, centre, 25);
        } else if (phase == Directive.Phase.REWRITTEN && now < story.restoreAt() + RESTORE) {
            for (int i = 0; i < PER_TICK; i++) restore(level, column(level, centre, MAX_RADIUS));
        }
    }

    private static BlockPos column(ServerLevel level, BlockPos centre, int radius) {
        double angle = level.random.nextDouble() * Math.PI * 2;
        // The square root spreads picks evenly over the disc's area rather than bunching them near
        // the centre.
        double r = Math.sqrt(level.random.nextDouble()) * radius;
        int x = centre.getX() + (int) Math.round(Math.cos(angle) * r);
        int z = centre.getZ() + (int) Math.round(Math.sin(angle) * r);
        // The topmost non-air block of the column, plants included.
        return new BlockPos(x, level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1, z);
    }

    private static void wither(ServerLevel level, BlockPos top) {
        if (!level.isLoaded(top)) return;
        // Dig down through air and plants to the first thing that can wither.
        BlockPos pos = top;
        // Looks down at most 24 blocks, and gives up on a column with nothing to wither.
        for (int dug = 0; dug < 24; dug++) {
            BlockState state = level.getBlockState(pos);
            if (!state.isAir()) {
                if (state.is(BlockTags.LEAVES)) {
                    level.removeBlock(pos, false);
                    ash(level, pos);
                    return;
                }
                Block block = state.getBlock();
                if (block instanceof CropBlock || block instanceof SaplingBlock
                        || state.is(BlockTags.FLOWERS) || block == Blocks.SHORT_GRASS || block == Blocks.FERN) {
                    level.setBlock(pos, Blocks.DEAD_BUSH.defaultBlockState(), Block.UPDATE_ALL);
                    return;
                }
                if (block == Blocks.TALL_GRASS || block == Blocks.LARGE_FERN) {
                    level.destroyBlock(pos, false);   // the top half is its own block: take it whole
                    return;
                }
                if (block == Blocks.GRASS_BLOCK || block == Blocks.MYCELIUM || block == Blocks.PODZOL
                        || block == Blocks.MOSS_BLOCK) {
                    // Grassy ground dries to coarse dirt.
                    level.setBlock(pos, Blocks.COARSE_DIRT.defaultBlockState(), Block.UPDATE_ALL);
                    ash(level, pos.above());
                    return;
                }
                // Other bushes and bonemealable blocks are passed through so the search keeps
                // going down; any other solid block ends it.
                if (!(block instanceof BushBlock) && !(block instanceof BonemealableBlock)) {
                    return;   // not a plant: nothing to wither here
                }
            }
            pos = pos.below();
        }
    }

    /**
     * Only the top block of the column is checked, so restore never digs the way wither does.
     */
    private static void restore(ServerLevel level, BlockPos top) {
        if (!level.isLoaded(top)) return;
        BlockState state = level.getBlockState(top);
        if (state.is(Blocks.DEAD_BUSH)) {
            level.setBlock(top, Blocks.SHORT_GRASS.defaultBlockState(), Block.UPDATE_ALL);
            return;
        }
        // Coarse dirt turns back to grass only with open, lit air above it.
        if (state.is(Blocks.COARSE_DIRT) && level.getBlockState(top.above()).isAir()
                && level.getMaxLocalRawBrightness(top.above()) >= 9) {
            level.setBlock(top, Blocks.GRASS_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, top.getX() + 0.5, top.getY() + 1.1,
                    top.getZ() + 0.5, 3, 0.3, 0.1, 0.3, 0.0);
        }
    }

    private static void ash(ServerLevel level, BlockPos pos) {
        level.sendParticles(ParticleTypes.WHITE_ASH, pos.getX() + 0.5, pos.getY() + 0.5,
                pos.getZ() + 0.5, 6, 0.4, 0.3, 0.4, 0.01);
    }

    private Sowing() {}
}
