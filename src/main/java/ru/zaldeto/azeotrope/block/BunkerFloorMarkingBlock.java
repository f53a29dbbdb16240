package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Guide line painted on the bunker floor: a half-block stripe that turns into a
 * left or right {@link ru.zaldeto.azeotrope.block.BunkerFloorMarkingBlock.Corner}
 * when the marking behind it is turned sideways, and flags an outer corner on its
 * right side ({@code facing.getClockWise()}) with {@link #OUTER_RIGHT}.
 */
public final class BunkerFloorMarkingBlock extends HorizontalDirectionalBlock {
    private static final MapCodec<BunkerFloorMarkingBlock> CODEC = BunkerFloorMarkingBlock.simpleCodec(BunkerFloorMarkingBlock::new);

    /**
     * Shape of the stripe, picked from the marking behind it.
     */
    public enum Corner implements StringRepresentable {
        STRAIGHT("straight"),
        LEFT("left"),
        RIGHT("right");

        private final String name;

        Corner(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return this.name;
        }

        /**
         * Мирроринг меняет corner (left ↔ right).
         */
        Corner mirrored() {
            return switch (this) {
                case STRAIGHT -> STRAIGHT;
                case LEFT -> RIGHT;
                case RIGHT -> LEFT;
            };
        }
    }

    public static final EnumProperty<Corner> CORNER = EnumProperty.create("corner", Corner.class);

    /**
     * Outer right corner: a perpendicular marking lies across an empty gap on the
     * right, and the gap has a floor under it.
     */
    public static final BooleanProperty OUTER_RIGHT = BooleanProperty.create("outer_right");

    /**
     * Half-block stripe one sixteenth thick over the z range 0 to 8, the front half in the
     * north-facing frame.
     */
    private static final double[] STRIPE = {0, 0, 0, 16, 1, 8};
    /**
     * All three arrays are indexed by the facing's get2DDataValue in getShape.
     */
    private static final VoxelShape[] STRAIGHT = TurnedShape.byFacing(STRIPE);
    // corners add an 8×8 square on the left or right of the other half
    private static final VoxelShape[] LEFT = TurnedShape.byFacing(STRIPE, new double[]{0, 0, 8, 8, 1, 16});
    /**
     * Right corners fill the x range 8 to 16 of the back half, left corners the x range 0 to 8.
     */
    private static final VoxelShape[] RIGHT = TurnedShape.byFacing(STRIPE, new double[]{8, 0, 8, 16, 1, 16});

    public BunkerFloorMarkingBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(CORNER, Corner.STRAIGHT)
                .setValue(OUTER_RIGHT, false));
    }

    @Override
    protected MapCodec<BunkerFloorMarkingBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, CORNER, OUTER_RIGHT);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        Direction facing = context.getHorizontalDirection();
        // face away from the player along the nearest horizontal axis
        Player player = context.getPlayer();
        if (player != null) {
            double dx = pos.getX() + 0.5 - player.getX();
            double dz = pos.getZ() + 0.5 - player.getZ();
            // A player standing exactly at the block centre leaves the plain looking direction in
            // place, since getNearest needs a nonzero vector.
            if (dx != 0 || dz != 0) {
                // Direction from the player to the block centre, so the stripe points away from
                // whoever placed it.
                facing = Direction.getNearest(dx, 0, dz);
            }
        }
        LevelReader level = context.getLevel();
        // The corner is picked from the block behind, the one on the player's side.
        BlockState neighbour = level.getBlockState(pos.relative(facing.getOpposite()));
        return this.defaultBlockState()
                .setValue(FACING, facing)
                .setValue(CORNER, this.corner(facing, neighbour))
                .setValue(OUTER_RIGHT, this.outerRight(level, pos, facing));
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos floor = pos.below();
        return level.getBlockState(floor).isFaceSturdy(level, floor, Direction.UP);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbourState, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // A marking without a sturdy floor is removed before any corner logic runs.
        if (direction == Direction.DOWN && !state.canSurvive(level, pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        // the marking behind decides the corner; the outer flag is recomputed on every update
        Direction facing = state.getValue(FACING);
        if (direction == facing.getOpposite()) {
            state = state.setValue(CORNER, this.corner(facing, neighbourState));
        }
        // Recomputed on every update, not only from the side or back, because the gap and partner
        // sit diagonally and do not always send a direct update.
        state = state.setValue(OUTER_RIGHT, this.outerRight(level, pos, facing));
        return super.updateShape(state, direction, neighbourState, level, pos, neighbourPos);
    }

    /**
     * Outer right corner needs both a perpendicular partner and a floor under the gap.
     */
    private boolean outerRight(LevelReader level, BlockPos pos, Direction facing) {
        return this.outerPartner(level, pos, facing) && outerSupported(level, pos, facing);
    }

    private boolean outerPartner(LevelReader level, BlockPos pos, Direction facing) {
        Direction right = facing.getClockWise();
        BlockPos gap = pos.relative(right);
        BlockPos wall = gap.relative(facing);
        // Unloaded chunks count as no partner, so the check never forces a chunk load; the gap
        // must be plain air.
        if (!level.hasChunkAt(gap) || !level.hasChunkAt(wall) || !level.getBlockState(gap).isAir()) return false;
        BlockState neighbour = level.getBlockState(wall);
        // The partner must face back toward this block, the direction opposite to our right.
        return neighbour.is(this) && neighbour.getValue(FACING) == right.getOpposite();
    }

    /**
     * The gap on our right side must have a sturdy floor under it.
     */
    private static boolean outerSupported(LevelReader level, BlockPos pos, Direction facing) {
        BlockPos support = pos.relative(facing.getClockWise()).below();
        return level.getBlockState(support).isFaceSturdy(level, support, Direction.UP);
    }

    @Override
    protected void updateIndirectNeighbourShapes(BlockState state, LevelAccessor level, BlockPos pos, int flags, int recursionLeft) {
        // Only the server refreshes neighbours; client state comes from the server's block
        // updates.
        if (level.isClientSide()) {
            return;
        }
        // the marking diagonally ahead-left may use this one as its outer partner
        Direction facing = state.getValue(FACING);
        // A marking at this position uses the diagonal ahead-right as partner, so the one
        // ahead-left may be pointing at us.
        BlockPos start = pos.relative(facing).relative(facing.getCounterClockWise());
        this.refreshOuter(level, pos);
        this.refreshOuter(level, start);
    }

    private void refreshOuter(LevelAccessor level, BlockPos pos) {
        if (!level.hasChunkAt(pos)) {
            return;
        }
        BlockState state = level.getBlockState(pos);
        if (state.is(this)) {
            Direction facing = state.getValue(FACING);
            boolean partner = this.outerPartner(level, pos, facing);
            BlockState updated = state.setValue(OUTER_RIGHT, partner && BunkerFloorMarkingBlock.outerSupported(level, pos, facing));
            // setBlock runs only on a real change, avoiding needless updates and recursion between
            // the two partners.
            if (updated != state) {
                // UPDATE_KNOWN_SHAPE stops this write from starting another round of shape
                // updates.
                level.setBlock(pos, updated, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            }
            if (partner) {
                // the floor under the gap can change without a shape update, so check again later
                level.scheduleTick(pos, this, 20);
            }
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        this.refreshOuter(level, pos);
    }

    /**
     * The corner comes from the marking behind us: one turned left or right of
     * us makes a corner.
     */
    private Corner corner(Direction facing, BlockState neighbour) {
        if (neighbour.is(this)) {
            Direction neighbourFacing = neighbour.getValue(FACING);
            // A marking behind that faces our left, counter-clockwise, gives LEFT; one facing our
            // right gives RIGHT.
            if (neighbourFacing == facing.getCounterClockWise()) return Corner.LEFT;
            if (neighbourFacing == facing.getClockWise()) return Corner.RIGHT;
        }
        return Corner.STRAIGHT;
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        BlockState mirrored = super.mirror(state, mirror);
        return mirror == Mirror.NONE
                ? mirrored
                : mirrored.setValue(CORNER, state.getValue(CORNER).mirrored()).setValue(OUTER_RIGHT, false);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        int index = state.getValue(FACING).get2DDataValue();
        return switch (state.getValue(CORNER)) {
            case STRAIGHT -> STRAIGHT[index];
            case LEFT -> LEFT[index];
            case RIGHT -> RIGHT[index];
        };
    }
}
