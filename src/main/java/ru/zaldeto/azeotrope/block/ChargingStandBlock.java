/*
 * Defines a charging stand block in three tiers. Each tier is a separate registered block carrying
 * its own buffer size and per-tick rate, and the only block state is LIT. The block creates a
 * ChargingStandBlockEntity and gives it a ticker that runs only on the server. An empty-hand use
 * opens that entity's menu, and when the block is replaced by a different block the entity drops
 * its contents.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.util.StringRepresentable;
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

import ru.zaldeto.azeotrope.block.entity.ChargingStandBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Зарядная стойка: заряжает инструмент и броню в своих ячейках от буфера, который
 * наполняется по проводу. Тиры отличаются буфером и подачей; у LAB есть стойка улучшений.
 * {@link #LIT} горит, пока стойка что-то заряжает.
 */
public class ChargingStandBlock extends BaseEntityBlock {
    /**
     * The tier is stored under the field "tier" by its lowercase serialized name, such as "lab",
     * next to the block properties.
     */
    public static final MapCodec<ChargingStandBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            StringRepresentable.fromEnum(Tier::values).fieldOf("tier").forGetter(ChargingStandBlock::tier),
            propertiesCodec()).apply(instance, ChargingStandBlock::new));

    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    /** A stand's tier: its buffer and its charging rate per tick. */
    public enum Tier implements StringRepresentable {
        /**
         * Each buffer holds a whole number of ticks of its own rate before upgrades: 200,000 /
         * 1,000 = 200 for BASIC, 250 for REINFORCED and 200 for LAB.
         */
        BASIC(200_000, 1_000),
        REINFORCED(1_000_000, 4_000),
        LAB(2_000_000, 10_000);

        /** Energy buffer, before upgrades. */
        public final int buffer;
        /** Energy handed to the items per tick, before upgrades. */
        public final int rate;

        Tier(int buffer, int rate) {
            this.buffer = buffer;
            this.rate = rate;
        }

        @Override
        public String getSerializedName() {
            // Locale.ROOT keeps the lowercasing independent of the default locale, so REINFORCED
            // always serializes as reinforced.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * The tier is fixed for each block instance and is not part of the block state, so a stand of
     * another tier is a different block.
     */
    private final Tier tier;

    public ChargingStandBlock(Tier tier, BlockBehaviour.Properties props) {
        super(props);
        this.tier = tier;
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    public Tier tier() {
        return tier;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders as invisible by default; MODEL makes the block model show.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChargingStandBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide) return null;
        // createTickerHelper yields a ticker only when the requested type is the registered stand
        // type, and the client never gets one because of the check above.
        return createTickerHelper(type, AzBlockEntities.CHARGING_STAND.get(),
                (lvl, p, st, be) -> ChargingStandBlockEntity.serverTick(lvl, p, st, be));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof ChargingStandBlockEntity stand) {
            // Passing pos lets the menu's client side find the same block entity. The client
            // returns SUCCESS earlier, so the hand swings there without opening anything.
            player.openMenu(stand, pos);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // LIT flips while charging; only a real replacement spills the bay and the rack.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof ChargingStandBlockEntity stand) {
            // This runs before super.onRemove, which removes the block entity, so the contents are
            // still there to drop.
            stand.dropContents(level, pos);
        }
        super.onRemove(state, level, pos, newState, moved);
    }
}
