/*
 * Implements a thermite charge, mounted on a wall, floor or ceiling, whose ignition starts a timed
 * burn instead of an immediate blast. detonate moves BURN from 0 to 1 and schedules a tick. Each
 * tick sprays a particle jet and raises BURN every STEP ticks; at STAGES the charge removes
 * itself, melts a cross-shaped pocket into the blocks behind its support, then fires an explosion
 * that breaks no blocks. While BURN is 0 the block defers to its parent charge's tick. Mounting
 * direction comes from the parent's FACE and FACING properties.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import ru.zaldeto.azeotrope.item.BlastTooltip;
import ru.zaldeto.azeotrope.item.InfoTooltip;
import ru.zaldeto.azeotrope.registry.AzParticles;
import ru.zaldeto.azeotrope.registry.AzTags;

/**
 * Термитный заряд. После поджога не взрывается сразу, а горит {@link #STAGES} стадий,
 * затем прожигает блоки за опорой и выпускает взрыв, не разрушающий блоки.
 *
 * <p>Состояние — стадия горения {@link #BURN}: 0 = фитиль (как обычная шашка, ждёт поджога),
 * поджог ставит 1, дальше стадия растёт каждые {@link #STEP} тиков, пока заряд не прогорит.
 */
public class ThermiteChargeBlock extends ChargeBlock {
    public static final MapCodec<ThermiteChargeBlock> CODEC = simpleCodec(ThermiteChargeBlock::new);

    /** Стадий горения от поджога до прожига. */
    public static final int STAGES = 7;
    /** Тиков между стадиями горения. */
    private static final int STEP = 6;
    /** Глубина прожига по осям пятна, в блоках. */
    public static final int DEPTH = 3;
    /** Глубина прожига в угловых клетках пятна 3×3. */
    private static final int CORNER = 1;
    /** Сила финального взрыва. */
    private static final float POWER = 2.0f;

    /** Стадия горения: 0 — заряд не подожжён. */
    public static final IntegerProperty BURN = IntegerProperty.create("burn", 0, STAGES);

    // формы корпуса на стене, полу и потолке
    private static final Map<Direction, VoxelShape> WALL_T = new EnumMap<>(Direction.class);
    /**
     * The floor body fills the bottom 7/16 of the cell; the ceiling body mirrors it at the top,
     * from 9 to 16.
     */
    private static final VoxelShape FLOOR_T = Block.box(2.5, 0, 3, 13.5, 7, 13);
    private static final VoxelShape CEILING_T = Block.box(2.5, 9, 3, 13.5, 16, 13);

    static {
        // Fills WALL_T for wall mounts, which getShape then looks up by FACING.
        wall(WALL_T, 2.5, 3, 13.5, 13, 7);
    }

    public ThermiteChargeBlock(BlockBehaviour.Properties props) {
        super(false, props);
        // A placed charge starts unlit and not armed.
        registerDefaultState(defaultBlockState().setValue(BURN, 0).setValue(ARMED, false));
    }

    @Override
    protected MapCodec<? extends ChargeBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(BURN);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return switch (state.getValue(FACE)) {
            case FLOOR -> FLOOR_T;
            case CEILING -> CEILING_T;
            // Any face other than floor or ceiling counts as a wall and uses the per-facing shape.
            default -> WALL_T.get(state.getValue(FACING));
        };
    }

    @Override
    public float power() {
        return POWER;
    }

    @Override
    public boolean ready(BlockState state) {
        // поджечь можно только ещё не горящий заряд
        return state.getValue(BURN) == 0;
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        List<Component> facts = List.of(
                Component.translatable("azeotrope.thermite.what"),
                Component.translatable("azeotrope.thermite.depth", DEPTH),
                Component.translatable("azeotrope.thermite.any"),
                Component.translatable("azeotrope.thermite.how"));
        List<Component> tips = List.of(
                Component.translatable("azeotrope.thermite.burn"),
                Component.translatable("azeotrope.thermite.stop"),
                Component.translatable("azeotrope.thermite.loot"),
                Component.translatable("azeotrope.thermite.fire"),
                Component.translatable("azeotrope.thermite.proof"));
        // Combines the blast-strength line for POWER with a folded info block; the depth fact
        // quotes DEPTH, so the text follows the constant.
        return List.of(new BlastTooltip(POWER),
                InfoTooltip.folded(0x41A6E0, facts, tips, "azeotrope.charge.more"));
    }

    /** Поджог: заряд начинает гореть, а не взрываться. */
    @Override
    public void detonate(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // The position is read again, and anything other than an unlit thermite charge is ignored.
        if (!(state.getBlock() instanceof ThermiteChargeBlock) || !ready(state)) return;
        // ARMED is cleared as the burn starts, leaving BURN alone to drive the sequence.
        BlockState burning = state.setValue(BURN, 1).setValue(ARMED, false);
        level.setBlock(pos, burning, Block.UPDATE_ALL);
        level.playSound(null, pos, SoundEvents.FIRECHARGE_USE, SoundSource.BLOCKS, 1.0f, 0.7f);
        jet(level, pos, burning, 1);
        // The first stage change comes after STEP ticks; from then on, tick reschedules itself.
        level.scheduleTick(pos, this, STEP);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int burn = state.getValue(BURN);
        if (burn == 0) {
            // не подожжён: поведение обычной шашки
            super.tick(state, level, pos, random);
            return;
        }

        jet(level, pos, state, burn);
        // Stages 1 to 6 advance and reschedule, with a client-only update that notifies no
        // neighbours. The tick that sees 7 burns through and schedules nothing more. The hiss
        // plays on odd stages 1, 3 and 5, three times per burn.
        if (burn < STAGES) {
            level.setBlock(pos, state.setValue(BURN, burn + 1), Block.UPDATE_CLIENTS);
            level.scheduleTick(pos, this, STEP);
            // шипение на каждой второй стадии
            if (burn % 2 == 1) {
                level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS,
                        0.5f, 0.55f + random.nextFloat() * 0.2f);
            }
        } else {
            burnThrough(level, pos, state);
        }
    }

    /** Горящий заряд дымит в сторону от опоры. */
    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Unlit charges emit nothing. Smoke starts 0.2 out from the centre toward the open side,
        // with up to ±0.2 random spread per axis. It drifts outward horizontally while rising at
        // 0.03.
        if (state.getValue(BURN) == 0) return;
        Direction out = getConnectedDirection(state);
        level.addParticle(AzParticles.THERMITE_SMOKE.get(),
                pos.getX() + 0.5 + out.getStepX() * 0.2 + (random.nextDouble() - 0.5) * 0.4,
                pos.getY() + 0.5 + out.getStepY() * 0.2 + (random.nextDouble() - 0.5) * 0.4,
                pos.getZ() + 0.5 + out.getStepZ() * 0.2 + (random.nextDouble() - 0.5) * 0.4,
                out.getStepX() * 0.02, 0.03, out.getStepZ() * 0.02);
    }

    /** Точка у грани, которой заряд прикреплён к опоре. */
    private static double[] base(BlockPos pos, BlockState state) {
        // Points from the centre into the support; the 0.49 offset places the point just inside
        // the face that touches it.
        Direction into = getConnectedDirection(state).getOpposite();
        return new double[]{pos.getX() + 0.5 + into.getStepX() * 0.49,
                pos.getY() + 0.5 + into.getStepY() * 0.49,
                pos.getZ() + 0.5 + into.getStepZ() * 0.49};
    }

    /** Струя термита от опоры наружу; сила растёт со стадией горения. */
    private static void jet(ServerLevel level, BlockPos pos, BlockState state, int burn) {
        Direction out = getConnectedDirection(state);
        double[] b = base(pos, state);
        // Jet strength scales with the stage, from 0.6 + 0.4 × 1/7 ≈ 0.66 at ignition up to 1.0 at
        // stage 7. With a count of 0, sendParticles treats the offsets as the particle's direction
        // and this value as its speed.
        float power = 0.6f + 0.4f * burn / STAGES;
        level.sendParticles(AzParticles.THERMITE_JET.get(), b[0], b[1], b[2],
                0, out.getStepX(), out.getStepY(), out.getStepZ(), power);
    }

    /**
     * Прожигает блоки за опорой пятном 3×3: по осям на {@link #DEPTH}, в углах на {@link #CORNER}.
     * Сам заряд исчезает, в конце — взрыв, не разрушающий блоки.
     */
    private void burnThrough(ServerLevel level, BlockPos pos, BlockState state) {
        Direction into = getConnectedDirection(state).getOpposite();
        // u and v are the two axes perpendicular to into. For a floor or ceiling mount they are
        // east and south; for into along Z, up and east; for into along X, up and south.
        Direction u = into.getAxis() == Direction.Axis.Y ? Direction.EAST : Direction.UP;
        Direction v = into.getAxis() == Direction.Axis.Z ? Direction.EAST : Direction.SOUTH;
        Direction out = getConnectedDirection(state);

        // The charge clears its own cell before melting anything.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.sendParticles(AzParticles.THERMITE_BURST.get(), pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                0, out.getStepX(), out.getStepY(), out.getStepZ(), 1.0);

        int side = 1;
        for (int a = -side; a <= side; a++) {
            for (int b = -side; b <= side; b++) {
                // The centre and the four edge cells of the 3×3 patch reach DEPTH, the four
                // corners only CORNER, so at most 5 × 3 + 4 × 1 = 19 blocks melt.
                int depth = a == 0 || b == 0 ? DEPTH : CORNER;
                boolean melted = false;
                // Each column walks outward from the support. Cells without collision are passed
                // over until something has melted: air then stone melts the stone, while stone
                // then air stops at the gap. A solid block that is not meltable ends the column.
                for (int d = 1; d <= depth; d++) {
                    BlockPos p = pos.relative(into, d).relative(u, a).relative(v, b);
                    BlockState there = level.getBlockState(p);
                    if (there.getCollisionShape(level, p).isEmpty()) {
                        // пустота за уже прожжённым блоком: дальше не идём
                        if (melted) break;
                    } else {
                        if (!meltable(level, p, there)) break;
                        level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                        double cx = p.getX() + 0.5;
                        double cy = p.getY() + 0.5;
                        double cz = p.getZ() + 0.5;
                        level.sendParticles(AzParticles.THERMITE_SLAG.get(), cx, cy, cz, 4, 0.3, 0.3, 0.3, 0.04);
                        level.sendParticles(AzParticles.THERMITE_FLARE.get(), cx, cy, cz, 1, 0.1, 0.1, 0.1, 0);
                        level.sendParticles(AzParticles.THERMITE_SMOKE.get(), cx, cy, cz, 2, 0.3, 0.3, 0.3, 0.01);
                        melted = true;
                    }
                }
            }
        }
        // The explosion has no source entity, has fire enabled and uses ExplosionInteraction.NONE,
        // so it can hurt and ignite nearby entities but leaves every block in place.
        level.explode(null, null, null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                POWER, true, Level.ExplosionInteraction.NONE,
                AzParticles.THERMITE_FLARE.get(), AzParticles.THERMITE_FLARE.get(), SoundEvents.GENERIC_EXPLODE);
    }

    /**
     * Может ли термит расплавить блок: всё разрушаемое, кроме блоков из тега
     * {@link AzTags#THERMITE_PROOF}.
     */
    public static boolean meltable(BlockGetter level, BlockPos pos, BlockState state) {
        // A negative destroy speed marks an unbreakable block such as bedrock; blocks carrying the
        // tag are spared as well.
        return state.getDestroySpeed(level, pos) >= 0 && !state.is(AzTags.THERMITE_PROOF);
    }
}
