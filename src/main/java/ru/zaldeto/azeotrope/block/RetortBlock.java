/*
 * One class serves three retorts, whose settings are fixed per block instance. The two public
 * constructors choose between plain retorts (speed 1.0, not jacketed) and jacketed ones (given
 * speed); both go through the private constructor, which stores the flags and builds a codec that
 * keeps them. Getters expose these settings to other code. On the server a ticker runs
 * RetortBlockEntity.serverTick, a click opens the entity's menu, and a real removal drops the
 * entity's contents. LIT starts false and is never written here.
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

import ru.zaldeto.azeotrope.block.entity.RetortBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Реторта: the fired retort, the electric one and the jacketed one share this
 * class. The jacketed retort (the constructor with a speed) runs faster, holds an
 * upgrade rack and tunes its own temperature.
 */
public class RetortBlock extends BaseEntityBlock {
    /** Set by the block entity above 400 K. */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    /**
     * True for the retort heated by energy; the public constructors take it as given.
     */
    private final boolean electric;
    private final double speed;
    /** The jacketed retort: rack and automatic temperature. */
    private final boolean jacketed;
    /**
     * Held per instance rather than static, because a static codec could not carry these settings.
     */
    private final MapCodec<RetortBlock> codec;

    public RetortBlock(boolean electric, BlockBehaviour.Properties props) {
        // For a plain retort the speed is 1.0 and jacketed is false.
        this(electric, 1.0, false, props);
    }

    public RetortBlock(boolean electric, double speed, BlockBehaviour.Properties props) {
        // Any retort built with a speed is jacketed, even when the speed is 1.0.
        this(electric, speed, true, props);
    }

    private RetortBlock(boolean electric, double speed, boolean jacketed, BlockBehaviour.Properties props) {
        super(props);
        this.electric = electric;
        this.speed = speed;
        this.jacketed = jacketed;
        // simpleCodec hands only Properties to its factory, so the lambda captures electric, speed
        // and jacketed, and a decoded block keeps the same settings.
        this.codec = simpleCodec(p -> new RetortBlock(electric, speed, jacketed, p));
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    /** Heated by energy rather than by a burner underneath. */
    public boolean electric() {
        return electric;
    }

    /** Multiplier on the reaction rate; 1.0 for the plain retorts. */
    public double speed() {
        return speed;
    }

    /**
     * Returns the same flag as autoTemperature, so a retort with a rack always also sets its own
     * temperature, and the reverse.
     */
    public boolean hasRack() {
        return jacketed;
    }

    /** Sets its own target temperature from the recipe. */
    public boolean autoTemperature() {
        return jacketed;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RetortBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client; the retort runs only on the server.
        if (level.isClientSide) return null;
        // A ticker is produced only for the registered retort entity type; for any other type the
        // helper returns null.
        return createTickerHelper(type, AzBlockEntities.RETORT.get(), (lvl, pos, st, be) ->
                RetortBlockEntity.serverTick(lvl, pos, st, be));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client just reports success; the server opens the menu.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof RetortBlockEntity be) {
            player.openMenu(be, pos);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // A state change that keeps this block, such as toggling LIT, does not drop anything. The
        // drop has to come before super.onRemove, because the entity is removed there.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof RetortBlockEntity be) {
            be.dropContents(level, pos);
        }
        super.onRemove(state, level, pos, newState, moved);
    }
}
