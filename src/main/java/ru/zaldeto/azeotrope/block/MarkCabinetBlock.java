/*
 * Provides the numbered, waterloggable cabinet block: a wall-backed box whose outline follows
 * FACING, plus a MarkCabinetBlockEntity that holds its number, kind and power. Using it on the
 * server prints the cabinet's name and power state from the block entity. When the cabinet is
 * replaced by a different block, its position is removed from MarkNetwork. On the client, the
 * POWERED flag drives a looping hum, and shape updates let the Waterlog helper keep any water
 * flowing.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.MarkCabinetBlockEntity;
import ru.zaldeto.azeotrope.client.BlockLoopSound;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzSounds;
import ru.zaldeto.azeotrope.story.OstwaldState;
import ru.zaldeto.azeotrope.world.MarkNetwork;

/**
 * The marked cabinet. Breaking it removes it from the
 * {@linkplain MarkNetwork registry}.
 *
 * <p>This block owns the shape and the interaction;
 * {@link MarkCabinetBlockEntity} owns the name.</p>
 */
public class MarkCabinetBlock extends BaseEntityBlock implements SimpleWaterloggedBlock {

    /**
     * simpleCodec needs only the Properties, because every per-cabinet value lives in the block
     * entity rather than in the block.
     */
    public static final MapCodec<MarkCabinetBlock> CODEC = simpleCodec(MarkCabinetBlock::new);

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * Whether the cabinet is powered. It carries no redstone signal; the hum
     * plays while it is set.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    /**
     * Indexed by Direction.get2DDataValue, which runs SOUTH 0, WEST 1, NORTH 2, EAST 3. The array
     * therefore has exactly the four horizontal slots.
     */
    private static final VoxelShape[] SHAPES = new VoxelShape[4];

    static {
        // Each box is 12 wide, 14 tall and 10 deep, pushed against the side opposite the facing. A
        // north-facing cabinet fills z 6 to 16, so its back sits on the south edge of the block.
        SHAPES[Direction.NORTH.get2DDataValue()] = Block.box(2.0, 0.0, 6.0, 14.0, 14.0, 16.0);
        SHAPES[Direction.SOUTH.get2DDataValue()] = Block.box(2.0, 0.0, 0.0, 14.0, 14.0, 10.0);
        SHAPES[Direction.WEST.get2DDataValue()]  = Block.box(6.0, 0.0, 2.0, 16.0, 14.0, 14.0);
        SHAPES[Direction.EAST.get2DDataValue()]  = Block.box(0.0, 0.0, 2.0, 10.0, 14.0, 14.0);
    }

    public MarkCabinetBlock(BlockBehaviour.Properties props) {
        super(props);
        // FACING, POWERED and WATERLOGGED must all match the list in createBlockStateDefinition,
        // or setValue fails while the block is built.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(POWERED, false)
                .setValue(Waterlog.WATERLOGGED, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POWERED, Waterlog.WATERLOGGED);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Only horizontal facings are possible, so the index always falls within 0..3.
        return SHAPES[state.getValue(FACING).get2DDataValue()];
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // FACING is opposite the player's look direction, so the front faces whoever placed it;
        // Waterlog.placed then gets the placement context for the water state.
        return Waterlog.placed(defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite()), context);
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MarkCabinetBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Returning null keeps serverTick off the client.
        if (level.isClientSide) return null;
        // createTickerHelper returns null for any other block-entity type, so the ticker is reached
        // only for MARK_CABINET.
        return createTickerHelper(type, AzBlockEntities.MARK_CABINET.get(),
                (lvl, p, st, be) -> MarkCabinetBlockEntity.serverTick(lvl, p, st, be));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // The client answers SUCCESS straight away so the hand swings. All messages, and the call
        // to announce, run only on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (!(level.getBlockEntity(pos) instanceof MarkCabinetBlockEntity be)) {
            return InteractionResult.PASS;
        }
        // A number of zero or less counts as unassigned, and the call stops here with the blank
        // message and no power line.
        if (be.number() <= 0) {
            // A cabinet without a number yet.
            player.displayClientMessage(Component.translatable("azeotrope.mark.blank")
                    .withStyle(ChatFormatting.GRAY), false);
            return InteractionResult.CONSUME;
        }
        // The kind's serialized name picks two translation keys, one for the kind and one for the
        // type, with the number placed between them. For example, kind "x" and number 7 use
        // azeotrope.mark.kind.x, 7 and azeotrope.mark.type.x.
        player.displayClientMessage(Component.translatable("azeotrope.mark.name",
                        Component.translatable("azeotrope.mark.kind." + be.kind().getSerializedName()),
                        be.number(),
                        Component.translatable("azeotrope.mark.type." + be.kind().getSerializedName()))
                .withStyle(s -> s.withColor(0x41A6E0)), false);
        // Power is readable at the cabinet itself.
        player.displayClientMessage(Component.translatable(
                        "azeotrope.mark.power." + be.power().getSerializedName())
                .withStyle(ChatFormatting.GRAY), false);
        // The cast gives announce the ServerLevel it needs. The client case has already returned
        // above.
        if (level instanceof ServerLevel server) {
            OstwaldState.announce(server, pos, "mark_first", "azeotrope.ostwald.log.mark_first", 0);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Breaking the cabinet takes it out of the registry.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel server) {
            // The same-block check keeps a state change, such as toggling POWERED, from removing
            // the cabinet from the registry. Only a real replacement by another block removes it.
            MarkNetwork.get(server).remove(pos);
        }
        // super is still called on every path, so the default removal handling runs in each case.
        super.onRemove(state, level, pos, newState, moving);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror becomes a rotation for the current facing and is applied through rotate
        // above. LEFT_RIGHT on a north-facing cabinet turns it 180 degrees to face south, while a
        // facing along the mirror's own axis is left unchanged.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    // ---- the machine noise ---------------------------------------------------------------------
    // The cabinet hums while it is powered.

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Runs on the client for each displayed cabinet. The two lambdas let BlockLoopSound check
        // whether a state is still this block and whether POWERED is set.
        BlockLoopSound.ensure(pos, AzSounds.CABINET_HUM.get(), s -> s.getBlock() == this,
                s -> s.getValue(POWERED), 0.45f, 14.0);
    }

    // ---- Waterlog ------------------------------------------------------------------------------

    @Override
    protected FluidState getFluidState(BlockState state) {
        // The fluid comes from the WATERLOGGED flag through the helper, so a waterlogged cabinet
        // reports water.
        return Waterlog.fluid(state);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbour,
                                     LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // The shape never depends on neighbours, so the state is returned unchanged and only water
        // scheduling happens here.
        Waterlog.tickWater(state, level, pos);
        return state;
    }
}
