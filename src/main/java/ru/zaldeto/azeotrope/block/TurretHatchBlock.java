package ru.zaldeto.azeotrope.block;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.entity.CeilingTurretEntity;
import ru.zaldeto.azeotrope.registry.AzEntities;
import ru.zaldeto.azeotrope.registry.AzSounds;

/**
 * The hatch a turret comes out of. On activation it opens and spawns a turret in front of its
 * exit side; a scheduled check closes it again once the turret is gone.
 */
public class TurretHatchBlock extends Block {

    public static final BooleanProperty OPEN = BooleanProperty.create("open");
    /** A wrecked hatch stays open and no longer activates or closes. */
    public static final BooleanProperty BROKEN = BooleanProperty.create("broken");

    /** Ticks between checks whether the turret is still there. */
    private static final int CHECK = 40;

    public TurretHatchBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(OPEN, false).setValue(BROKEN, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(OPEN, BROKEN);
    }

    /** Whether the block at base is an intact hatch exiting in the given direction. */
    public static boolean alive(Level level, BlockPos base, Direction exit) {
        BlockState baseState = level.getBlockState(base);
        // Also checks the exit direction, so a hatch swapped for a variant facing elsewhere no
        // longer counts as alive.
        return baseState.getBlock() instanceof TurretHatchBlock hatch
                && !baseState.getValue(BROKEN) && hatch.exitDirection(baseState) == exit;
    }

    /**
     * The direction the turret leaves in. DOWN for the ceiling hatch (turret beneath), a horizontal
     * facing for the wall variant.
     */
    protected Direction exitDirection(BlockState state) {
        return Direction.DOWN;
    }

    /** The turret anchored to this hatch, or null when there is none. */
    @Nullable
    private static CeilingTurretEntity head(Level level, BlockPos base, Direction exit) {
        // A slightly enlarged box around the block in front of the exit.
        List<CeilingTurretEntity> found = level.getEntitiesOfClass(CeilingTurretEntity.class,
                new AABB(base.relative(exit)).inflate(0.25),
                e -> base.equals(e.anchor()) && e.exitDirection() == exit);
        // More than one match is not expected; the first one found is used.
        return found.isEmpty() ? null : found.get(0);
    }

    /** Opens the hatch and spawns a turret aimed at the player, or retargets the one already out. */
    public static void activate(ServerLevel level, BlockPos base, Player player) {
        BlockState state = level.getBlockState(base);
        // Re-read the state because activate is static and the block may have changed or been
        // wrecked.
        if (!(state.getBlock() instanceof TurretHatchBlock hatch) || state.getValue(BROKEN)) {
            return;
        }
        Direction exit = hatch.exitDirection(state);

        // Turret already out: just retarget it.
        CeilingTurretEntity existing = head(level, base, exit);
        if (existing != null) {
            existing.alert(player);
            return;
        }

        // The block in front of the exit must be loaded and free of collision.
        BlockPos port = base.relative(exit);
        // An unloaded port chunk is refused rather than loaded; any collision in front blocks the
        // spawn.
        if (!level.hasChunkAt(port) || !level.getBlockState(port).getCollisionShape(level, port).isEmpty()) {
            return;
        }

        // A DOWN exit means the ceiling type; every other exit uses the wall type.
        CeilingTurretEntity turret = (exit == Direction.DOWN ? AzEntities.CEILING_TURRET : AzEntities.WALL_TURRET).get().create(level);
        if (turret == null) {
            return;
        }
        // Anchor before adding to the level so head() can find it by anchor and exit from the
        // first tick.
        turret.anchor(base, exit);
        turret.alert(player);
        // If the level rejects the entity, the hatch stays as it was and no check is scheduled.
        if (!level.addFreshEntity(turret)) {
            return;
        }

        // Already open means a turret came out before; skip the sound and state change but still
        // schedule the check.
        if (!state.getValue(OPEN)) {
            level.setBlock(base, state.setValue(OPEN, true), Block.UPDATE_ALL);
            level.playSound(null, base, AzSounds.BUNKER_OPEN_SOUND, SoundSource.HOSTILE, 1, 1.15f);
        }
        // Starts the close-check loop in tick(); without it an open hatch would never close.
        level.scheduleTick(base, state.getBlock(), CHECK);
    }

    /** Closes the hatch unless it is broken. */
    public static void close(Level level, BlockPos base) {
        BlockState state = level.getBlockState(base);
        if (state.getBlock() instanceof TurretHatchBlock && state.getValue(OPEN) && !state.getValue(BROKEN)) {
            level.setBlock(base, state.setValue(OPEN, false), Block.UPDATE_ALL);
            level.playSound(null, base, AzSounds.BUNKER_CLOSE_SOUND, SoundSource.HOSTILE, 1, 1.15f);
        }
    }

    /** Breaks the hatch: it sticks open and never closes again. */
    public static void wreck(Level level, BlockPos base) {
        BlockState state = level.getBlockState(base);
        if (state.getBlock() instanceof TurretHatchBlock) {
            // BROKEN is set together with OPEN so tick() and close() ignore it from then on.
            level.setBlock(base, state.setValue(OPEN, true).setValue(BROKEN, true), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A closed or broken hatch ends the loop, so stale scheduled ticks do nothing.
        if (!state.getValue(OPEN) || state.getValue(BROKEN)) {
            return;
        }
        // Close once the turret is gone, otherwise check again later.
        if (head(level, pos, exitDirection(state)) == null) {
            close(level, pos);
        } else {
            // Reschedule only while the turret exists; the chain stops on the close.
            level.scheduleTick(pos, this, CHECK);
        }
    }

    // === An empty hand in creative links the hatch to the current sensor selection.

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!player.isCreative()) {
            return InteractionResult.PASS;
        }
        // The link is made only on the server; the client just reports success for the hand swing.
        if (!level.isClientSide) {
            TurretSensorBlock.linkFromSelection(level, pos, player);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable(tooltipKey()).withStyle(ChatFormatting.GRAY));
    }

    /** The translation key of the hover hint; subclasses may override it. */
    protected String tooltipKey() {
        return "azeotrope.turret.tooltip";
    }
}
