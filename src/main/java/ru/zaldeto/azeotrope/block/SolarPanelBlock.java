/*
 * Declares a solar panel whose state is a FORMED flag plus one link boolean for each horizontal
 * side. The private refresh method recomputes all of these from the world, both at placement and
 * on every neighbour update. Each block instance stores its own peak and night output, and a
 * per-instance codec keeps them. On the server a ticker runs SolarPanelBlockEntity.serverTick. A
 * click reports the entity's last output and the numbers of the linked group. Other code reads the
 * links through linked().
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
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
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.SolarPanelBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Солнечная панель. A panel is FORMED once it is mounted on a sturdy block; formed
 * panels side by side link up and share their charge. Peak output is reached at
 * noon under a clear sky, the night figure is the floor the panel never drops under.
 */
public class SolarPanelBlock extends BaseEntityBlock {
    /**
     * Set by refresh from the block below; it is never stored by any other path in this class.
     */
    public static final BooleanProperty FORMED = BooleanProperty.create("formed");

    /** The sides a panel links through: the four horizontal ones. */
    public static final List<Direction> SIDES = List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);

    /**
     * Maps each horizontal direction to the vanilla side boolean. UP and DOWN have no entry, so a
     * lookup for them returns null.
     */
    private static final Map<Direction, BooleanProperty> LINKS = new EnumMap<>(Direction.class);

    static {
        LINKS.put(Direction.NORTH, BlockStateProperties.NORTH);
        LINKS.put(Direction.EAST, BlockStateProperties.EAST);
        LINKS.put(Direction.SOUTH, BlockStateProperties.SOUTH);
        LINKS.put(Direction.WEST, BlockStateProperties.WEST);
    }

    private final int peak;
    private final int night;
    private final MapCodec<SolarPanelBlock> codec;

    public SolarPanelBlock(BlockBehaviour.Properties props, int peak, int night) {
        super(props);
        this.peak = peak;
        this.night = night;
        // The codec captures peak and night, so a decoded panel has the same output figures.
        this.codec = simpleCodec(p -> new SolarPanelBlock(p, peak, night));
        // All four links and FORMED start false; placement replaces them right away through
        // refresh.
        BlockState state = stateDefinition.any().setValue(FORMED, false);
        for (BooleanProperty link : LINKS.values()) {
            state = state.setValue(link, false);
        }
        registerDefaultState(state);
    }

    /** Energy per tick at noon in full sun. */
    public int peakOutput() {
        return peak;
    }

    /** Energy per tick the panel keeps giving in the dark (under open sky). */
    public int nightOutput() {
        return night;
    }

    /** Whether the panel shares charge with its neighbour on that side. */
    public static boolean linked(BlockState state, Direction dir) {
        BooleanProperty link = LINKS.get(dir);
        // Up, down and states without the property give false instead of throwing; for example,
        // linked(stoneState, NORTH) is false.
        return link != null && state.hasProperty(link) && state.getValue(link);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FORMED);
        // Registers the same four properties that LINKS maps to, so LINKS lookups always find them
        // in panel states.
        for (BooleanProperty link : LINKS.values()) {
            builder.add(link);
        }
    }

    private static boolean mounted(LevelAccessor level, BlockPos pos) {
        BlockPos below = pos.below();
        // A panel is mounted when the block below offers a sturdy upward face; air or a shape
        // without a full top face does not.
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }

    /** FORMED from the mount, and a link to every formed panel beside a formed one. */
    private static BlockState refresh(BlockState state, LevelAccessor level, BlockPos pos) {
        // A link needs this panel to be formed and the neighbour to be a formed panel. Example: if
        // A is mounted and B beside it is not, neither side links, because B's own refresh sees
        // itself unformed.
        boolean formed = mounted(level, pos);
        BlockState out = state.setValue(FORMED, formed);
        for (Map.Entry<Direction, BooleanProperty> e : LINKS.entrySet()) {
            BlockState other = level.getBlockState(pos.relative(e.getKey()));
            // The instanceof check comes first, so FORMED is read only from states that have it.
            boolean link = formed && other.getBlock() instanceof SolarPanelBlock && other.getValue(FORMED);
            out = out.setValue(e.getValue(), link);
        }
        return out;
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        return refresh(defaultBlockState(), ctx.getLevel(), ctx.getClickedPos());
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbour,
                                     LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // Every update recomputes everything whatever dir is, so a change in the block below can
        // form or unform the panel, and a neighbour turning formed creates the link.
        return refresh(state, level, pos);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SolarPanelBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide) return null;
        // Only the registered solar-panel entity type gets a ticker; the helper returns null for
        // others.
        return createTickerHelper(type, AzBlockEntities.SOLAR_PANEL.get(), (lvl, pos, st, be) ->
                SolarPanelBlockEntity.serverTick(lvl, pos, st, be));
    }

    /** Inspecting a panel reports its output this tick and the charge of the linked array. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only swings; the server reads the entity and sends the message.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (!(level.getBlockEntity(pos) instanceof SolarPanelBlockEntity be)) return InteractionResult.PASS;
        if (!state.getValue(FORMED)) {
            // An unmounted panel shows a red action-bar notice instead of its figures; true sends
            // it to the action bar rather than chat.
            player.displayClientMessage(Component.translatable("azeotrope.solar_panel.unmounted")
                    .withStyle(ChatFormatting.RED), true);
            return InteractionResult.CONSUME;
        }
        // The three pool values go into the translation in index order, after the panel's own last
        // output.
        long[] pool = be.pool(level, pos);
        player.displayClientMessage(Component.translatable("azeotrope.solar_panel.status",
                        be.lastOutput(), pool[0], pool[1], pool[2])
                .withStyle(ChatFormatting.AQUA), true);
        return InteractionResult.CONSUME;
    }
}
