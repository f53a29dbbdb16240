/*
 * Defines the turret sensor block and the creative-mode linking between sensors and hatches. A
 * static map keyed by player joins two steps that must happen in order. First, useWithoutItem on a
 * sensor records it as the player's selection, or with sneaking clears its links. Then
 * linkFromSelection, given a hatch position, toggles that hatch in the selected sensor's targets.
 * Watching for players runs in TurretSensorBlockEntity's server ticker. The block itself only
 * carries FACING and POWERED, with the usual placement, rotate and mirror handling.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.TurretSensorBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * ИК-датчик турелей: watches for players and wakes the hatches linked to it.
 * Links are made in creative: an empty hand on the sensor selects it (sneaking
 * clears its links), then an empty hand on a hatch links or unlinks that hatch.
 */
public class TurretSensorBlock extends BaseEntityBlock {
    public static final MapCodec<TurretSensorBlock> CODEC = simpleCodec(TurretSensorBlock::new);

    /** The way the sensor looks; its links are stored relative to it. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** Lit for a while after a sighting. */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    /** The sensor each creative player selected last; kept for the session only. */
    private static final Map<UUID, GlobalPos> SELECTION = new HashMap<>();

    public TurretSensorBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(POWERED, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POWERED);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The sensor faces back toward the player who places it; a player looking NORTH gets a
        // sensor facing SOUTH.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Rotates FACING with the structure, e.g. SOUTH under CLOCKWISE_90 becomes WEST.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TurretSensorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide) return null;
        // No ticker is made on the client, and createTickerHelper gives one only for the
        // registered TURRET_SENSOR type.
        return createTickerHelper(type, AzBlockEntities.TURRET_SENSOR.get(), (lvl, pos, st, be) ->
                TurretSensorBlockEntity.serverTick(lvl, pos, st, be));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // A player not in creative mode, or a position without a TurretSensorBlockEntity, gets
        // PASS, so nothing is selected or cleared.
        if (!player.isCreative() || !(level.getBlockEntity(pos) instanceof TurretSensorBlockEntity be)) {
            return InteractionResult.PASS;
        }
        // Selecting and clearing change server state only; the client skips straight to the shared
        // result below.
        if (!level.isClientSide) {
            if (player.isShiftKeyDown()) {
                // Sneaking clears this sensor's links but leaves the player's entry in SELECTION
                // as it was.
                be.clear();
                player.displayClientMessage(Component.translatable("azeotrope.turret_sensor.cleared")
                        .withStyle(ChatFormatting.GRAY), true);
            } else {
                // Keyed by UUID, so a new selection replaces the player's earlier one; GlobalPos
                // keeps the dimension, and immutable() ensures a mutable position passed in cannot
                // change the stored entry later.
                SELECTION.put(player.getUUID(), GlobalPos.of(level.dimension(), pos.immutable()));
                // The true flag shows the message above the hotbar; the argument is the sensor's
                // current target count.
                player.displayClientMessage(Component.translatable("azeotrope.turret_sensor.selected",
                        be.targets().size()).withStyle(ChatFormatting.AQUA), true);
            }
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server for the same click.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Links the hatch at {@code housing} to the player's selected sensor, or unlinks it if linked. */
    public static void linkFromSelection(Level level, BlockPos housing, Player player) {
        // The result is null if this player has selected no sensor while the map has been held.
        GlobalPos selected = SELECTION.get(player.getUUID());
        // The link is refused when nothing is selected, when the selection is in another
        // dimension, or when its position no longer holds a sensor block entity. The dimension
        // check comes first so the block entity is never looked up at that position in the wrong
        // level.
        if (selected == null || !selected.dimension().equals(level.dimension())
                || !(level.getBlockEntity(selected.pos()) instanceof TurretSensorBlockEntity sensor)) {
            player.displayClientMessage(Component.translatable("azeotrope.turret_sensor.none")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        // toggle's result is the new state: true means housing was just added, false that it was
        // removed.
        boolean linked = sensor.toggle(housing);
        // The chosen key reports linked or unlinked, with the sensor's updated target count as the
        // argument.
        player.displayClientMessage(Component.translatable(linked
                        ? "azeotrope.turret_sensor.linked" : "azeotrope.turret_sensor.unlinked",
                sensor.targets().size()).withStyle(ChatFormatting.AQUA), true);
    }
}
