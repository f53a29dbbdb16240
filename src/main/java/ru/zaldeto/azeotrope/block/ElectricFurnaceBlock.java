/*
 * Block for two electric furnaces that share one class. Each instance carries a Tier, which gives
 * its energy draw per working tick and the divisor on a recipe's cook time. The codec is built per
 * instance, so decoding rebuilds a block with the same tier. A click opens the block entity's menu
 * on the server, a server-only ticker drives the entity, and replacing the block drops the
 * entity's contents.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.ElectricFurnaceBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Электропечь: smelts on energy. The steel furnace and the lab furnace differ
 * only in their {@link Tier}; the lab tier also holds an upgrade rack.
 */
public class ElectricFurnaceBlock extends BaseEntityBlock {
    /**
     * This is the vanilla lit property, shared under the name "lit", and it starts false.
     */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    /** {@code draw} is energy per working tick, {@code speed} divides the recipe's cook time. */
    public enum Tier {
        /**
         * By the rule above, a 200-tick recipe takes 200 / 2.0 = 100 ticks here, at 200 energy per
         * tick, which is 20000 in all.
         */
        STEEL(200, 2.0f),
        /**
         * Both values double, so the whole recipe costs the same energy: 50 ticks × 400 = 100
         * ticks × 200 = 20000. The lab tier only finishes sooner.
         */
        LAB(400, 4.0f);

        public final int draw;
        public final float speed;

        Tier(int draw, float speed) {
            this.draw = draw;
            this.speed = speed;
        }
    }

    /**
     * Fixed at construction and exposed through tier(), so code that needs the draw or speed reads
     * it from the block.
     */
    private final Tier tier;
    private final MapCodec<ElectricFurnaceBlock> codec;

    public ElectricFurnaceBlock(Tier tier, BlockBehaviour.Properties props) {
        super(props);
        this.tier = tier;
        // The factory captures this tier, so a decoded block keeps it. A static simpleCodec over a
        // properties-only constructor could not supply the tier.
        this.codec = simpleCodec(p -> new ElectricFurnaceBlock(tier, p));
        // A newly placed furnace starts unlit.
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    public Tier tier() {
        return tier;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // LIT must be registered here before it can be set on this block's states.
        builder.add(LIT);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders as INVISIBLE by default; MODEL makes the furnace draw its model.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ElectricFurnaceBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide) return null;
        // createTickerHelper returns null unless the type is ELECTRIC_FURNACE, and the client gets
        // no ticker at all.
        return createTickerHelper(type, AzBlockEntities.ELECTRIC_FURNACE.get(), (lvl, pos, st, be) ->
                ElectricFurnaceBlockEntity.serverTick(lvl, pos, st, be));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client answers at once; the menu is opened on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof ElectricFurnaceBlockEntity be) {
            player.openMenu(be, pos);
        }
        // The result is CONSUME even when no furnace entity is at pos.
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // A LIT change keeps the same block, so only a real replacement drops the contents.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof ElectricFurnaceBlockEntity be) {
            be.dropContents(level, pos);
        }
        super.onRemove(state, level, pos, newState, moved);
    }
}
