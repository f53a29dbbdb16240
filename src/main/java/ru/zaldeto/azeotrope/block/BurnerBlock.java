package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.BurnerBlockEntity;
import ru.zaldeto.azeotrope.chem.FlameTestAction;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Лабораторная горелка. Греет блок над собой до температуры выбранной ступени {@link #HEAT},
 * пока горит топливо ({@link #LIT}).
 *
 * <p>The first stages heat a bath with no open flame; from {@link #FIRST_FLAME} on the flame is
 * open, its damper matters and the block's {@link #MIX} shows how cleanly it burns. A dirty flame
 * runs cooler than its stage. Higher stages burn fuel faster.</p>
 *
 * <p>Right-click with fuel feeds it straight from the hand; with anything else it is a flame
 * test. An empty hand opens the menu, or steps the heat stage while sneaking.</p>
 */
public class BurnerBlock extends BaseEntityBlock {
    public static final MapCodec<BurnerBlock> CODEC = simpleCodec(BurnerBlock::new);

    /** Setpoint of each heat stage, in kelvin: three baths, then four flame stages. */
    public static final int[] TEMPERATURES = {333, 373, 453, 673, 873, 1073, 1273};
    /** The first stage with an open flame. */
    public static final int FIRST_FLAME = 3;
    /** Each MIX step off the clean flame costs this many percent of the stage temperature. */
    private static final int MIX_LOSS = 8;

    /**
     * Adding or removing a temperature changes HEAT's range, and with it the set of block states.
     */
    public static final IntegerProperty HEAT = IntegerProperty.create("heat", 0, TEMPERATURES.length - 1);
    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    /** Cleanliness of the flame: 0 clean, up to 3 for a miss outside every band of the damper. */
    public static final IntegerProperty MIX = IntegerProperty.create("mix", 0, 3);

    // foot, column and crown of the burner
    private static final VoxelShape SHAPE = Shapes.or(Block.box(3, 0, 3, 13, 2, 13),
            Shapes.or(Block.box(6, 2, 6, 10, 12, 10), Block.box(5, 12, 5, 11, 14, 11)));

    public BurnerBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any()
                .setValue(HEAT, 0)
                .setValue(LIT, false)
                .setValue(MIX, 0));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HEAT, LIT, MIX);
    }

    /** Whether the stage burns with an open flame (and so has a damper to set). */
    public static boolean isFlame(int stage) {
        return stage >= FIRST_FLAME;
    }

    /** Fuel ticks burnt per game tick at the stage: 1 for the baths, rising to 3 at the top. */
    public static int drainAt(int stage) {
        // Integer division groups the flame stages in pairs. Stage 3 gives 1 + 1/2 = 1, stages 4
        // and 5 give 2, and stage 6 gives 1 + 4/2 = 3.
        return stage < FIRST_FLAME ? 1 : 1 + (stage - FIRST_FLAME + 1) / 2;
    }

    /**
     * The temperature the burner gives the block above, in kelvin; 0 while it is out. A flame
     * that burns dirty runs cooler: stage 6 at MIX 2 gives 1273 × 84 / 100 = 1069 K.
     */
    public static int temperatureOf(BlockState state) {
        // Any state may be passed in, so callers can hand over whatever sits below them. A
        // non-burner or an unlit burner gives 0.
        if (!(state.getBlock() instanceof BurnerBlock) || !state.getValue(LIT)) return 0;
        int stage = state.getValue(HEAT);
        int set = TEMPERATURES[stage];
        // Multiplying before dividing keeps the integer rounding small, and 1273 × 100 stays well
        // inside int. Baths ignore MIX. At stage 3 with MIX 3 the flame gives 673 × 76 / 100 = 511
        // K.
        return isFlame(stage) ? set * (100 - MIX_LOSS * state.getValue(MIX)) / 100 : set;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BurnerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Fuel burning and heating run only on the server, so the client gets no ticker.
        if (level.isClientSide) return null;
        return createTickerHelper(type, AzBlockEntities.BURNER.get(),
                (lvl, p, st, be) -> BurnerBlockEntity.serverTick(lvl, p, st, be));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // An empty hand falls through to useWithoutItem (the menu, or the heat step).
        if (stack.isEmpty()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // Fuel goes straight into the burn; creative players keep the item.
        if (stack.getBurnTime(null) > 0) {
            // Only the server moves fuel into the block entity; the client changes nothing.
            if (!level.isClientSide && level.getBlockEntity(pos) instanceof BurnerBlockEntity burner) {
                burner.insertFuel(stack, player);
            }
            // The client answers SUCCESS and the server answers CONSUME, so the click is taken on
            // both sides.
            return level.isClientSide ? ItemInteractionResult.SUCCESS : ItemInteractionResult.CONSUME;
        }
        // Anything else is held in the flame.
        return FlameTestAction.run(level, pos, state, player, stack);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client claims the click and does nothing more; the menu and the heat step happen
        // only on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // Without a burner entity the click is passed on, not consumed.
        if (!(level.getBlockEntity(pos) instanceof BurnerBlockEntity burner)) return InteractionResult.PASS;
        if (player.isShiftKeyDown()) {
            // Step the heat as the wrench does, with the same message.
            burner.cycleHeat(level, pos, state);
            // cycleHeat has changed the block in the level, but the state passed in still holds
            // the old stage, so the stage is read again.
            int stage = level.getBlockState(pos).getValue(HEAT);
            player.displayClientMessage(Component.translatable("azeotrope.burner.set", TEMPERATURES[stage])
                    .withStyle(ChatFormatting.GOLD), true);
            // A null player plays the click to everyone near, including the one who sneaked.
            level.playSound(null, pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.5f, 1.4f);
            return InteractionResult.CONSUME;
        }
        player.openMenu(burner, pos);
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // HEAT, LIT and MIX change all the time; only a real replacement spills the fuel.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof BurnerBlockEntity burner) {
            burner.dropContents(level, pos);
        }
        // super.onRemove removes the block entity when the block changes, so the fuel has to be
        // dropped before it runs.
        super.onRemove(state, level, pos, newState, moved);
    }
}
