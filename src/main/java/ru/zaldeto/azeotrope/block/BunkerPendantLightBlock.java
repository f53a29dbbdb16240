/*
 * A lamp hung under a ceiling, sharing the bunker lamp's LIT toggle. Placement and neighbour
 * updates both go through canSurvive, so the light can only be placed, and only stays, under a
 * block whose bottom face is sturdy. Its outline is a thin rod over a shade rather than a full
 * cube.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A pendant light hung from the ceiling on a short rod. It falls when the block above goes, and
 * a click on it works its switch.
 */
public class BunkerPendantLightBlock extends Block {
    public static final MapCodec<BunkerPendantLightBlock> CODEC = simpleCodec(BunkerPendantLightBlock::new);

    /**
     * This is the same vanilla property the bunker lamp uses, which is why BunkerLampBlock.toggle
     * can flip this block too.
     */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    // rod from the ceiling, then the shade
    private static final VoxelShape SHAPE = Shapes.or(
            Block.box(7.5, 9, 7.5, 8.5, 16, 8.5),
            Block.box(4, 4, 4, 12, 9, 12));

    public BunkerPendantLightBlock(BlockBehaviour.Properties props) {
        super(props);
        // Like the bunker lamp, it is placed switched on.
        registerDefaultState(stateDefinition.any().setValue(LIT, true));
    }

    @Override
    protected MapCodec<BunkerPendantLightBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState();
        // Returning null cancels the placement, so clicking the side of a wall with nothing sturdy
        // above leaves the item unused.
        return state.canSurvive(context.getLevel(), context.getClickedPos()) ? state : null;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos ceiling = pos.above();
        // The test is on the DOWN face of the block above; the underside of a full stone block
        // passes, for example.
        return level.getBlockState(ceiling).isFaceSturdy(level, ceiling, Direction.DOWN);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbourState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // Only a change in the block above can take away support, so every other direction goes to
        // the default. Once support is lost, the light turns to air.
        return direction == Direction.UP && !state.canSurvive(level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, direction, neighbourState, level, pos, neighbourPos);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The one shape, in sixteenths, is used for every LIT value. It is a rod one sixteenth
        // square from y 9 to the top, over a shade eight wide spanning y 4 to 9.
        return SHAPE;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level instanceof ServerLevel) {
            // The pendant uses the lamp's toggle, so the LIT flip and the click sound match the
            // bunker lamp.
            BunkerLampBlock.toggle(level, pos, state);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
