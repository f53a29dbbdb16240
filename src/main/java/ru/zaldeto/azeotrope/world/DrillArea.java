package ru.zaldeto.azeotrope.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

import ru.zaldeto.azeotrope.item.DrillItem;

/**
 * A drill with a radius also breaks the square of blocks around the struck one, in the plane of
 * the struck face.
 */
@EventBusSubscriber(modid = "azeotrope")
public final class DrillArea {

    /** Set while the extra blocks are broken, so their own break events are ignored. */
    private static final ThreadLocal<Boolean> BUSY = ThreadLocal.withInitial(() -> false);

    private DrillArea() {
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        // The re-entry guard matters because destroyBlock below fires this same event for each
        // extra block; without it every extra block would start its own square.
        if (BUSY.get()
                || !(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof DrillItem drill)) {
            return;
        }
        // A radius of 0 means a plain single-block drill, so nothing beyond the struck block is
        // broken.
        int radius = DrillItem.radius(stack);

        BlockPos origin = event.getPos();
        BlockState ground = event.getState();
        if (radius == 0 || !DrillItem.diggable(ground)
                || !drill.powered(stack)) {
            return;
        }

        Direction face = face(player, origin);
        // Hardness of the struck block is the yardstick for which neighbours may go with it.
        float hard = ground.getDestroySpeed(event.getLevel(), origin);
        boolean inf = player.getAbilities().instabuild;
        int cost = DrillItem.cost(stack);

        // Cleared in the finally so an exception part-way through the square cannot leave later
        // breaks ignored.
        BUSY.set(true);
        try {
            for (BlockPos pos : square(origin, face, radius)) {
                // The struck block is broken by the event itself, so it is skipped here.
                if (pos.equals(origin) || !fits(player.level(), pos, hard, drill, stack)) {
                    continue;
                }
                // Out of charge mid-square stops the square.
                if (!inf && drill.chargeOf(stack) - cost <= 0) {
                    break;
                }
                player.gameMode.destroyBlock(pos);
            }
        } finally {
            BUSY.set(false);
        }
    }

    /** The mined facet: whatever the cursor was on, else the opposite of the nearest direction. */
    public static Direction face(Player player, BlockPos origin) {
        // One block past the interaction range so the block being broken is still hit after reach
        // rounding.
        HitResult hit = player.pick(player.blockInteractionRange() + 1, 0, false);
        if (hit instanceof BlockHitResult bhr && hit.getType() == HitResult.Type.BLOCK
                && bhr.getBlockPos().equals(origin)) {
            return bhr.getDirection();
        }
        // Without a matching block hit, the side facing the player is assumed, e.g. a player to
        // the east strikes the east face.
        return Direction.orderedByNearest(player)[0].getOpposite();
    }

    /**
     * A square of block positions, {@code 2r + 1} on a side, centred on {@code origin} and lying
     * flat against the struck {@code face}.
     */
    public static List<BlockPos> square(BlockPos origin, Direction face, int r) {
        // Returns (2r+1)^2 positions including origin; r = 1 gives 9, r = 2 gives 25.
        List<BlockPos> out = new ArrayList<>();
        Direction.Axis normal = face.getAxis();
        for (int a = -r; a <= r; a++) {
            for (int b = -r; b <= r; b++) {
                out.add(switch (normal) {
                    case X -> origin.offset(0, a, b);
                    case Y -> origin.offset(a, 0, b);
                    case Z -> origin.offset(a, b, 0);
                });
            }
        }
        return out;
    }

    /**
     * Whether a neighbouring block goes with the strike: it is diggable, has no block entity, is
     * not much harder than the struck block, and the drill is correct for its drops.
     */
    public static boolean fits(BlockGetter level, BlockPos pos, float hard, DrillItem drill, ItemStack stack) {
        BlockState state = level.getBlockState(pos);
        // Blocks with a block entity are left alone so their contents are not broken by area
        // mining.
        if (state.isAir() || !DrillItem.diggable(state) || level.getBlockEntity(pos) != null) {
            return false;
        }
        float h = state.getDestroySpeed(level, pos);
        // A negative speed means unbreakable. The cap is the larger of double and 1.5 more: hard 1
        // allows up to 2.5, hard 3 allows up to 6.
        if (h < 0 || h > Math.max(hard * 2f, hard + 1.5f)) {
            return false;
        }
        return drill.isCorrectToolForDrops(stack, state);
    }
}
