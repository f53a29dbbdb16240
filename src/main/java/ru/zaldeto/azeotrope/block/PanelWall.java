/*
 * Finds a flat wall of screen panels touching a controller block and switches every panel in it
 * between an active and an inactive look. find takes the first neighbouring panel as a seed and
 * flood-fills through panels that lie in the seed's plane across the facing axis. It then returns
 * the bounding box of the reached cells as a Wall, whose origin is its lowest cell at the start of
 * the "right" direction. Wall.solid tells whether that box is fully made of panels. applyBlank,
 * and applyGrid which delegates to it, write ACTIVE, PART and FACING onto each panel cell of the
 * box.
 */
package ru.zaldeto.azeotrope.block;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.registry.AzBlocks;

/** Поиск стены из панелей экрана и переключение её состояния. */
public final class PanelWall {
    /**
     * Caps the flood fill. The check runs only before each dequeue, and one dequeue can add up to
     * four cells, so the set can end a few cells past 256.
     */
    private static final int LIMIT = 256;

    /**
     * Cell (col, row) is origin moved col steps counter-clockwise of facing and row steps up. at()
     * uses the same mapping, so the two always address the same cells.
     */
    public record Wall(BlockPos origin, int width, int height, Direction facing) {
        /** Все клетки прямоугольника — панели. */
        public boolean solid(BlockGetter level) {
            // Counter-clockwise of facing, for example WEST when the wall faces NORTH. Columns
            // grow westward from the origin.
            Direction right = facing.getCounterClockWise();
            for (int c = 0; c < width; c++) {
                for (int r = 0; r < height; r++) {
                    BlockPos p = origin.relative(right, c).above(r);
                    if (!level.getBlockState(p).is(AzBlocks.SCREEN_PANEL.get())) {
                        // Stops at the first cell that is not a panel. A zero width or height
                        // skips the loops, so the result is true.
                        return false;
                    }
                }
            }
            return true;
        }

        public BlockPos at(int col, int row) {
            return origin.relative(facing.getCounterClockWise(), col).above(row);
        }
    }

    @Nullable
    public static Wall find(BlockGetter level, BlockPos controller, Direction facing) {
        BlockPos seed = null;
        // Checks neighbours in the Direction enum order (DOWN, UP, NORTH, SOUTH, WEST, EAST) and
        // takes the first panel found as the seed.
        for (Direction dir : Direction.values()) {
            BlockPos side = controller.relative(dir);
            if (level.getBlockState(side).is(AzBlocks.SCREEN_PANEL.get())) {
                seed = side;
                break;
            }
        }
        if (seed == null) {
            return null;
        }

        Direction.Axis normal = facing.getAxis();
        // Fixes the wall's plane: every accepted cell must share the seed's X, or the seed's Z,
        // along the facing axis.
        int plane = normal == Direction.Axis.X ? seed.getX() : seed.getZ();
        Set<BlockPos> found = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        queue.add(seed);
        found.add(seed);
        while (!queue.isEmpty() && found.size() < LIMIT) {
            BlockPos current = queue.poll();
            for (Direction dir : Direction.values()) {
                // Skips steps along the normal, so the fill spreads only within the wall's plane.
                if (dir.getAxis() == normal) {
                    continue;
                }
                BlockPos next = current.relative(dir);
                int coord = normal == Direction.Axis.X ? next.getX() : next.getZ();
                if (coord != plane || found.contains(next)) {
                    continue;
                }
                if (level.getBlockState(next).is(AzBlocks.SCREEN_PANEL.get())) {
                    found.add(next);
                    queue.add(next);
                }
            }
        }

        Direction right = facing.getCounterClockWise();
        int minRight = Integer.MAX_VALUE;
        int maxRight = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (BlockPos p : found) {
            // Signed position along right. With right = WEST the step is -1, so x = 5 gives -5 and
            // x = 3 gives -3. The minimum is therefore the cell farthest against right, where
            // column 0 starts.
            int along = along(p, right);
            minRight = Math.min(minRight, along);
            maxRight = Math.max(maxRight, along);
            minY = Math.min(minY, p.getY());
            maxY = Math.max(maxY, p.getY());
        }
        // Bounding-box size, for example along values from -5 to -3 give a width of 3. Cells
        // inside the box need not be panels.
        int width = maxRight - minRight + 1;
        int height = maxY - minY + 1;
        BlockPos origin = null;
        // The origin must be a reached panel at the box corner. For an L-shaped region with no
        // panel there, find returns null.
        for (BlockPos p : found) {
            if (p.getY() == minY && along(p, right) == minRight) {
                origin = p.immutable();
                break;
            }
        }
        if (origin == null) {
            return null;
        }
        return new Wall(origin, width, height, facing);
    }

    private static int along(BlockPos pos, Direction right) {
        return right.getAxis() == Direction.Axis.X
                ? pos.getX() * right.getAxisDirection().getStep()
                : pos.getZ() * right.getAxisDirection().getStep();
    }

    /** Сейчас то же, что {@link #applyBlank}. */
    public static void applyGrid(Level level, Wall wall, boolean active) {
        applyBlank(level, wall, active);
    }

    /** Активная стена — все клетки BLANK, неактивная — обычные панели (NONE). */
    public static void applyBlank(Level level, Wall wall, boolean active) {
        // Walks the whole bounding box. set skips any cell that is not a panel.
        for (int col = 0; col < wall.width(); col++) {
            for (int row = 0; row < wall.height(); row++) {
                set(level, wall.at(col, row), active,
                        active ? ScreenPanelBlock.Part.BLANK : ScreenPanelBlock.Part.NONE, wall.facing());
            }
        }
    }

    private static void set(Level level, BlockPos pos, boolean active, ScreenPanelBlock.Part part, Direction facing) {
        BlockState s = level.getBlockState(pos);
        if (!s.is(AzBlocks.SCREEN_PANEL.get())) {
            return;
        }
        // An active panel is turned to the wall's facing. An inactive one keeps its own facing.
        Direction panelFacing = active ? facing : s.getValue(ScreenPanelBlock.FACING);
        // Writes only when one of the three values differs. Flag 3 notifies neighbours and sends
        // the change to clients.
        if (s.getValue(ScreenPanelBlock.ACTIVE) != active
                || s.getValue(ScreenPanelBlock.PART) != part
                || s.getValue(ScreenPanelBlock.FACING) != panelFacing) {
            level.setBlock(pos, s
                    .setValue(ScreenPanelBlock.ACTIVE, active)
                    .setValue(ScreenPanelBlock.PART, part)
                    .setValue(ScreenPanelBlock.FACING, panelFacing), 3);
        }
    }

    private PanelWall() {
    }
}
