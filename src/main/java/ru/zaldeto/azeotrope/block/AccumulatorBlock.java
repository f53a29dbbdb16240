package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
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
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.AccumulatorBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzDataComponents;

/**
 * An accumulator bank: flywheel, supercapacitor or bavarium cell stack. The three share this
 * class and one block entity type; capacity, transfer rate and idle leak come from here.
 *
 * <p>{@link #LEVEL} shows the charge in five pips (0 empty … 4 full) and drives the light. A bank
 * placed from a charged item takes the item's charge into its buffer.</p>
 */
public class AccumulatorBlock extends BaseEntityBlock {
    /**
     * The codec fields follow the constructor's parameter order, because apply passes them by
     * position. The field names are the keys in the serialized block definition.
     */
    public static final MapCodec<AccumulatorBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            propertiesCodec(),
            Codec.INT.fieldOf("capacity").forGetter(AccumulatorBlock::capacity),
            Codec.INT.fieldOf("transfer").forGetter(AccumulatorBlock::transfer),
            Codec.INT.fieldOf("leak_divisor").forGetter(AccumulatorBlock::leakDivisor))
            .apply(instance, AccumulatorBlock::new));

    /** Charge pips: 0 empty, 4 at three quarters or more. */
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 4);

    /**
     * Caps the charge a bank takes from its item, and is the right-hand figure in the tooltip.
     */
    private final int capacity;
    private final int transfer;
    /** Fraction of the charge lost per tick is 1/leakDivisor; 0 means the bank never leaks. */
    private final int leakDivisor;

    /**
     * Each bank kind is this class with its own numbers. Every bank starts at LEVEL 0, empty.
     */
    public AccumulatorBlock(BlockBehaviour.Properties props, int capacity, int transfer, int leakDivisor) {
        super(props);
        this.capacity = capacity;
        this.transfer = transfer;
        this.leakDivisor = leakDivisor;
        registerDefaultState(stateDefinition.any().setValue(LEVEL, 0));
    }

    public int capacity() {
        return capacity;
    }

    public int transfer() {
        return transfer;
    }

    public int leakDivisor() {
        return leakDivisor;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LEVEL);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AccumulatorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide) return null;
        // createTickerHelper gives null when the requested type is not the accumulator's, so only
        // that entity type is ticked.
        return createTickerHelper(type, AzBlockEntities.ACCUMULATOR.get(),
                (lvl, p, st, be) -> AccumulatorBlockEntity.serverTick(lvl, p, st, be));
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The item's charge moves into the new bank's buffer.
        Integer charge = stack.get(AzDataComponents.CHARGE.get());
        // On the client, or with a missing or zero charge, the new bank keeps the buffer its
        // entity was built with.
        if (!level.isClientSide && charge != null && charge > 0
                && level.getBlockEntity(pos) instanceof AccumulatorBlockEntity bank) {
            // A charge above this bank's capacity is cut to the capacity: a charge of 20 placed
            // into a bank of 15 leaves 15.
            bank.energy().setEnergy(Math.min(capacity, charge));
        }
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // The loot table's drops are made first, and the charge is then written onto them.
        List<ItemStack> drops = super.getDrops(state, params);
        // The bank's charge goes with its item, for setPlacedBy to put back.
        if (params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof AccumulatorBlockEntity bank
                && bank.energy().getEnergyStored() > 0) {
            for (ItemStack drop : drops) {
                // Only stacks of this block's own item take the charge; other drops are left as
                // they are.
                if (drop.is(asItem())) drop.set(AzDataComponents.CHARGE.get(), bank.energy().getEnergyStored());
            }
        }
        return drops;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success; the menu is opened from the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // The bank's charging bay uses the charging stand's menu.
        if (level.getBlockEntity(pos) instanceof AccumulatorBlockEntity bank) {
            player.openMenu(bank, pos);
        }
        // The result is CONSUME even when no bank entity is found, so the click goes no further.
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // LEVEL changes keep the block; only a real replacement spills the bay.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof AccumulatorBlockEntity bank) {
            bank.dropContents(level, pos);
        }
        // The bay is spilled before super.onRemove, while the block entity can still be read from
        // the level.
        super.onRemove(state, level, pos, newState, moved);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Stored charge against capacity, in millions: "3.75 / 15.00".
        Integer charge = stack.get(AzDataComponents.CHARGE.get());
        // An item with no charge shows 0 against the capacity.
        tooltip.add(Component.translatable("azeotrope.accumulator.stored",
                        AccumulatorBlockEntity.mega(charge == null ? 0 : charge), AccumulatorBlockEntity.mega(capacity))
                .withStyle(ChatFormatting.GRAY));
    }
}
