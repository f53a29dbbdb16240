/*
 * Controller of the decontamination tower. It opens its block entity's menu on a click, ticks that
 * entity on the server, and carries two state flags, FORMED and ACTIVE, which both start false.
 * When the controller is replaced on a server level, it first drops the entity's contents and then
 * calls DeconBlockEntity.disassemble on its position. Both steps run before super.onRemove.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.DeconBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * The decontamination tower's controller. It stands above its frame of {@link CasingBlock}s; the
 * block entity checks the frame and sets {@link #FORMED} and {@link #ACTIVE}.
 */
public class DeconBlock extends BaseEntityBlock {
    public static final MapCodec<DeconBlock> CODEC = simpleCodec(DeconBlock::new);

    /**
     * These are the mod's own properties, stored under the names "formed" and "active" in saved
     * states and models.
     */
    public static final BooleanProperty FORMED = BooleanProperty.create("formed");
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public DeconBlock(BlockBehaviour.Properties props) {
        super(props);
        // A new controller reads as unbuilt and idle until its entity has checked the frame.
        registerDefaultState(stateDefinition.any().setValue(FORMED, false).setValue(ACTIVE, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here before any setValue on them, including the one
        // in the default state.
        builder.add(FORMED, ACTIVE);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DeconBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide) return null;
        // The ticker is built only for the DECON type; createTickerHelper returns null for any
        // other type.
        return createTickerHelper(type, AzBlockEntities.DECON.get(),
                (lvl, p, st, be) -> DeconBlockEntity.serverTick(lvl, p, st, be));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client answers at once; the menu is opened from the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof DeconBlockEntity be) {
            // NeoForge's openMenu with a BlockPos sends that position along with the menu-open
            // packet.
            player.openMenu(be, pos);
        }
        // The result is CONSUME even when no entity is found, so the click ends here either way.
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Only a real replacement counts; FORMED and ACTIVE changes keep the same block.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel server) {
            // Contents are dropped before disassembly, while the entity can still be found at pos.
            if (level.getBlockEntity(pos) instanceof DeconBlockEntity be) {
                be.dropContents(level, pos);
            }
            // The frame falls back to plain casing once its controller is gone.
            DeconBlockEntity.disassemble(server, pos);
        }
        super.onRemove(state, level, pos, newState, moved);
    }
}
