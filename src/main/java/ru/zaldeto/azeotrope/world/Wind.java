/*
 * Sweeps a widening cone of blocks along the player's line of sight and acts on each block it
 * finds. sweep samples points every STEP blocks from the eye out to range and, around each point,
 * visits a cube whose half-width grows with distance; cells the player may not modify, or that the
 * plot guard reports, are skipped. blow then removes fire, puts out lit candles, candle cakes and
 * campfires, and, when the cannon setting allows, destroys blocks that frail accepts, with puff
 * giving smoke and sound for the first two cases.
 */
package ru.zaldeto.azeotrope.world;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CandleCakeBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.compat.sable.SablePhysics;

/**
 * Порыв воздуха вдоль взгляда: огонь гаснет, свечи и костры тухнут, хрупкие блоки ломаются, если это
 * разрешено конфигом.
 *
 * Идёт по прямой шагом в полтора блока и на каждом шаге захватывает куб, растущий с расстоянием.
 */
public final class Wind {

    /**
     * Distance between sampled points in blocks; it holds only when look has length 1, since look
     * is scaled by the distance travelled.
     */
    private static final double STEP = 1.5;
    private static final double CORE = 0.6; // вот в таком радиусе точка на прямой — уже наша
    private static final double SPREAD = 0.06; // и чем дальше по пути, тем шире веер
    private static final double CARRY = 0.45;

    private Wind() {
    }

    /** Задуть что задувается вдоль прямой до range. Ломает — только если это разрешено конфигом. */
    public static void sweep(ServerLevel level, Player player, Vec3 eye, Vec3 look, double range) {
        boolean mayBreak = AzConfig.CANNON_BREAKS_BLOCKS.get();
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        Predicate<BlockPos> plot = SablePhysics.plotGuard(level);

        // Sampling starts one step out from the eye, so a range below 1.5 visits nothing.
        for (double travelled = STEP; travelled <= range; travelled += STEP) {
            Vec3 centre = eye.add(look.scale(travelled));
            // At 1.5 blocks 0.69 rounds up to 1, a 3×3×3 cube; at 7.5 it is 1.05, so 2 and 5×5×5;
            // at 24 it is 2.04, so 3. Cubes of neighbouring steps overlap, so one block can be
            // visited several times, and by a later visit fire is gone and lights are out.
            int reach = (int) Math.ceil(CORE + travelled * SPREAD);

            for (int dx = -reach; dx <= reach; dx++) {
                for (int dy = -reach; dy <= reach; dy++) {
                    for (int dz = -reach; dz <= reach; dz++) {
                        at.set((int) Math.floor(centre.x) + dx, (int) Math.floor(centre.y) + dy,
                                (int) Math.floor(centre.z) + dz);
                        // Cells the level says the player may not modify are passed over.
                        if (!level.mayInteract(player, at)) {
                            continue;
                        }
                        // Блоки на плотах Sable не трогаем.
                        if (plot.test(at)) {
                            continue;
                        }

                        // A fixed copy is passed because at is reused for the next cell.
                        blow(level, at.immutable(), look, mayBreak);
                    }
                }
            }
        }
    }

    private static void blow(ServerLevel level, BlockPos pos, Vec3 look, boolean mayBreak) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return;
        }

        // Огонь просто убираем.
        if (state.getBlock() instanceof BaseFireBlock) {
            // Fire is removed without drops, so later visits from overlapping cubes find air.
            level.removeBlock(pos, false);
            puff(level, pos);
            return;
        }

        // Свечи и костры не ломаются, а гаснут.
        boolean candle = state.getBlock() instanceof CandleBlock
                || state.getBlock() instanceof CandleCakeBlock
                || state.getBlock() instanceof CampfireBlock;
        // Only lit ones are put out; an unlit candle falls through to the breaking check, where
        // the candles tag can destroy it, while campfires are not in the frail list and stay.
        if (candle && state.hasProperty(BlockStateProperties.LIT) && state.getValue(BlockStateProperties.LIT)) {
            // Flag 3 updates neighbours and sends the change to clients.
            level.setBlock(pos, state.setValue(BlockStateProperties.LIT, false), 3);
            puff(level, pos);
            return;
        }

        if (mayBreak && frail(state)) {
            // true makes the block drop its items.
            level.destroyBlock(pos, true);
        }
    }

    /** Листва — если разрешено конфигом; кроме неё цветы, ростки, посевы, факелы, паутина и прочая мелочь. */
    private static boolean frail(BlockState state) {
        // Leaves depend on their own setting alone, and returning here keeps them out of the other
        // tags; blow still requires mayBreak as well.
        if (state.is(BlockTags.LEAVES)) {
            return AzConfig.CANNON_BREAKS_LEAVES.get();
        }

        return state.is(BlockTags.FLOWERS)
                || state.is(BlockTags.SAPLINGS)
                || state.is(BlockTags.SMALL_FLOWERS)
                || state.is(BlockTags.CROPS)
                || state.is(BlockTags.WOOL_CARPETS)
                || state.is(BlockTags.CANDLES)
                || state.is(BlockTags.REPLACEABLE_BY_TREES)
                || state.is(Blocks.TORCH)
                || state.is(Blocks.WALL_TORCH)
                || state.is(Blocks.SOUL_TORCH)
                || state.is(Blocks.SOUL_WALL_TORCH)
                || state.is(Blocks.COBWEB)
                || state.is(Blocks.SNOW)
                || state.is(Blocks.DEAD_BUSH)
                || state.is(Blocks.LILY_PAD);
    }

    private static void puff(ServerLevel level, BlockPos pos) {
        // Four large smoke particles at the block centre, spread 0.2 on each axis; the sound has
        // no excluded player, so the user hears it too.
        level.sendParticles(ParticleTypes.LARGE_SMOKE,
                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                4, 0.2, 0.2, 0.2, 0.01);
        level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.5F, 1.4F);
    }
}
