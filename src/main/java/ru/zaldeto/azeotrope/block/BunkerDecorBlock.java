/*
 * Defines a horizontally facing decor block whose behaviour comes from the Kind passed to its
 * constructor. Kind supplies the block properties, the per-facing shape table, the Mount that
 * decides which neighbour holds the block up, and an optional seat height. Placement picks FACING
 * from the clicked face for wall kinds or from the player's direction for floor kinds, then
 * rejects the state unless canSurvive finds a sturdy face on the support side. updateShape uses
 * the same support side to drop the block when that neighbour changes, and using the block with an
 * empty hand on the server passes a seat point to ChairSeatEntity.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.entity.ChairSeatEntity;

/**
 * Decorative bunker furniture, mounted on a wall or on the floor. Shape,
 * collision and seating come from the chosen {@link BunkerDecorBlock.Kind};
 * kinds with a seat height let the player sit down.
 */
public final class BunkerDecorBlock extends HorizontalDirectionalBlock {
    /**
     * Serializes the block as its properties plus the kind under the key "kind", written with
     * Kind's serialized name, and rebuilds it through the two-argument constructor.
     */
    private static final MapCodec<BunkerDecorBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(BunkerDecorBlock.propertiesCodec(), StringRepresentable.fromEnum(Kind::values).fieldOf("kind").forGetter(block -> block.kind)).apply(instance, BunkerDecorBlock::new));

    /**
     * Which side the block rests against.
     */
    private enum Mount {
        WALL,
        FLOOR;

        /**
         * Returns the neighbour direction that must hold the block up. A wall block facing north
         * is held by the block to its south, the opposite of FACING; floor blocks always rest on
         * the block below, whatever their facing.
         */
        Direction supportSide(Direction dir) {
            return switch (this) {
                case WALL -> dir.getOpposite();
                case FLOOR -> Direction.DOWN;
            };
        }
    }

    /**
     * One of the decorative bunker items. Shapes are declared facing north
     * and turned into {@link #shapes} for each horizontal facing.
     */
    public enum Kind implements StringRepresentable {
        MEDICINE_CABINET(Mount.WALL, true, 0,
                // {minX, minY, minZ, maxX, maxY, maxZ}, in sixteenths of a block
                new double[]{2, 2, 9, 14, 14, 16}
        ),
        FUME_HOOD(Mount.FLOOR, false, 0,
                new double[]{0, 0, 1, 16, 2, 16},
                new double[]{0, 2, 2, 2, 12, 16},
                new double[]{14, 2, 2, 16, 12, 16},
                new double[]{2, 2, 13, 14, 12, 16},
                new double[]{0, 12, 1, 16, 15, 16},
                new double[]{5, 15, 9, 11, 16, 15},
                new double[]{2, 8, 2, 14, 12, 4}
        ),
        TEST_TUBE_RACK(Mount.FLOOR, true, 0,
                new double[]{1, 0, 3, 15, 10, 13}
        ),
        REAGENT_SHELF(Mount.WALL, true, 0,
                new double[]{0, 1, 7, 16, 15, 16}
        ),
        PRESSURE_GAUGE(Mount.WALL, true, 0,
                new double[]{3, 5, 10, 15, 13, 16},
                new double[]{5, 3, 11, 13, 15, 16},
                new double[]{6, 0, 11, 12, 3, 16}
        ),
        WALL_CLOCK(Mount.WALL, true, 0,
                new double[]{2, 4, 11, 14, 12, 16},
                new double[]{4, 2, 12, 12, 14, 16}
        ),
        SINK(Mount.FLOOR, false, 0,
                new double[]{5, 0, 5, 11, 9, 13},
                new double[]{1, 8, 2, 15, 10, 15},
                new double[]{1, 10, 2, 15, 12, 4},
                new double[]{1, 10, 13, 15, 12, 15},
                new double[]{1, 10, 4, 3, 12, 13},
                new double[]{13, 10, 4, 15, 12, 13},
                new double[]{7, 12, 10, 9, 16, 14}
        ),
        /**
         * The only non-zero seat heights are 10, 11 and 10, so only the chair, stool and bench can
         * seat a player, and all three are solid.
         */
        OFFICE_CHAIR(Mount.FLOOR, false, 10,
                new double[]{3, 0, 3, 13, 2, 14},
                new double[]{7, 2, 7, 9, 7, 9},
                new double[]{3, 7, 3, 13, 10, 12},
                new double[]{3, 10, 11, 13, 16, 14}
        ),
        WOODEN_STOOL(Mount.FLOOR, false, 11,
                new double[]{2, 9, 2, 14, 11, 14},
                new double[]{3, 0, 3, 5, 9, 5},
                new double[]{11, 0, 3, 13, 9, 5},
                new double[]{3, 0, 11, 5, 9, 13},
                new double[]{11, 0, 11, 13, 9, 13},
                new double[]{3, 3, 5, 5, 5, 11},
                new double[]{11, 3, 5, 13, 5, 11}
        ),
        LOCKER_ROOM_BENCH(Mount.FLOOR, false, 10,
                new double[]{0, 8, 3, 16, 10, 13},
                new double[]{2, 0, 4, 4, 8, 12},
                new double[]{12, 0, 4, 14, 8, 12},
                new double[]{4, 4, 7, 12, 6, 9}
        );

        private final Mount mount;
        /**
         * Physically passable; the player goes through it
         */
        private final boolean passable;
        /**
         * Seat height in sixteenths of a block; 0 — cannot be sat on
         */
        private final int seatHeight;
        /**
         * One shape per horizontal facing, built once when the constant is created; getShape picks
         * one using FACING's 2D data value as the index.
         */
        private final VoxelShape[] shapes;

        Kind(Mount mount, boolean passable, int seatHeight, double[]... boxes) {
            this.mount = mount;
            this.passable = passable;
            this.seatHeight = seatHeight;
            this.shapes = TurnedShape.byFacing(boxes);
        }

        /**
         * Registry path for this kind.
         */
        public String id() {
            // For example, WALL_CLOCK gives "bunker_wall_clock".
            return "bunker_" + getSerializedName();
        }

        @Override
        public String getSerializedName() {
            return this.name().toLowerCase(Locale.ROOT);
        }

        public BlockBehaviour.Properties properties() {
            // Only the wooden stool gets wood colour and sound, and every other kind is metal. All
            // kinds share strength 1.0, don't occlude neighbours and are destroyed rather than
            // moved when pushed by a piston.
            boolean wood = this == Kind.WOODEN_STOOL;
            BlockBehaviour.Properties properties = BlockBehaviour.Properties.of().mapColor(wood ? MapColor.WOOD : MapColor.METAL).strength(1.0F).sound(wood ? SoundType.WOOD : SoundType.METAL).noOcclusion().pushReaction(PushReaction.DESTROY);
            // Passable kinds (cabinet, rack, shelf, gauge, clock) lose collision here, while
            // getShape still gives them an outline that can be targeted.
            return this.passable ? properties.noCollission() : properties;
        }
    }

    private final Kind kind;

    public BunkerDecorBlock(BlockBehaviour.Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
        // Kind is fixed for each block instance, so the state varies only by FACING, which
        // defaults to north.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<BunkerDecorBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Wall kinds face out of the clicked face, so clicking the east side of a wall gives
        // FACING east with the wall to the west. Floor kinds face back toward the player. Clicking
        // a floor or ceiling with a wall kind yields UP or DOWN, which the next check rejects.
        Direction dir = this.kind.mount == Mount.WALL ? context.getClickedFace() : context.getHorizontalDirection().getOpposite();
        if (!dir.getAxis().isHorizontal()) return null;
        BlockState state = this.defaultBlockState().setValue(FACING, dir);
        // Returning null cancels placement when the support side has no sturdy face.
        return state.canSurvive(context.getLevel(), context.getClickedPos()) ? state : null;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction support = this.kind.mount.supportSide(state.getValue(FACING));
        BlockPos attach = pos.relative(support);
        // The support must be sturdy on the face that touches this block, such as the top face of
        // the block below for floor kinds.
        return level.getBlockState(attach).isFaceSturdy(level, attach, support.getOpposite());
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction side, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only a change on the support side can remove the block, turning it into air; updates
        // from other sides go to the default handling.
        return side == this.kind.mount.supportSide(state.getValue(FACING)) && !state.canSurvive(level, pos) ? Blocks.AIR.defaultBlockState() : super.updateShape(state, side, neighborState, level, pos, neighborPos);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.kind.shapes[state.getValue(FACING).get2DDataValue()];
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Kinds without a seat, sneaking players, players already riding something and spectators
        // all get the default interaction, so a player can sneak to click a chair without sitting
        // down.
        if (this.kind.seatHeight == 0 || player.isShiftKeyDown() || player.isPassenger() || player.isSpectator()) {
            return super.useWithoutItem(state, level, pos, player, hit);
        }
        // The seat is created only on the server. The client still returns success, so both sides
        // treat the click as handled.
        if (level instanceof ServerLevel serverLevel) {
            Direction facing = state.getValue(FACING);
            // seat at the horizontal centre of the block, at the kind's seat height
            Vec3 seat = TurnedShape.point(facing, pos, 8, this.kind.seatHeight, 8);
            ChairSeatEntity.sit(serverLevel, pos, state, facing, seat, player);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
