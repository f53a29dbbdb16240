/*
 * Runs a terminal controller block on the server side. An empty-hand use opens the terminal
 * screen. Using an item on it routes the stack through insert, which hands it to map sharing,
 * photo upload or map scanning, installs a colour module, or files logs into the block entity's
 * archive. Both paths first check the FORMED property, which this class only reads after setting
 * the default; when it is false, open reports whether the structure or the power is at fault. The
 * archive and colour module are kept in TerminalBlockEntity, and onRemove turns them back into
 * dropped items when the block is replaced.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.block.entity.TerminalBlockEntity;
import ru.zaldeto.azeotrope.item.DataCoreItem;
import ru.zaldeto.azeotrope.item.MapDiskItem;
import ru.zaldeto.azeotrope.item.MemoryCardItem;
import ru.zaldeto.azeotrope.item.RecordFolderItem;
import ru.zaldeto.azeotrope.network.AzNetwork;
import ru.zaldeto.azeotrope.photo.PhotoTerminal;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.story.OstwaldState;
import ru.zaldeto.azeotrope.world.MapScan;
import ru.zaldeto.azeotrope.world.MapShare;

/**
 * Контроллер терминала: открывает терминал и принимает предметы в архив.
 */
public class TerminalControllerBlock extends BaseEntityBlock {
    public static final MapCodec<TerminalControllerBlock> CODEC = simpleCodec(TerminalControllerBlock::new);

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Acts as the on switch for both insert and open; this class sets it only to false, in the
     * default state.
     */
    public static final BooleanProperty FORMED = BooleanProperty.create("formed");

    public TerminalControllerBlock(BlockBehaviour.Properties props) {
        super(props);
        // Every new controller starts facing north and unformed; placement then overrides only
        // FACING.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(FORMED, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, FORMED);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Faces back toward the placer: a player looking north places a controller whose FACING is
        // south.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The owner is recorded only on the server and only when the placer is a player; for any
        // other placer setOwner is not called.
        if (!level.isClientSide && placer instanceof Player player
                && level.getBlockEntity(pos) instanceof TerminalBlockEntity be) {
            be.setOwner(player);
        }
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TerminalBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client. createTickerHelper yields null unless the requested
        // type is the terminal block entity type, so serverTick runs only for that entity on the
        // server.
        if (level.isClientSide) return null;
        return createTickerHelper(type, AzBlockEntities.TERMINAL.get(), (lvl, pos, st, be) ->
                TerminalBlockEntity.serverTick(lvl, pos, st, be));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return open(level, pos, player);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Stacks that accepts() rejects return PASS_TO_DEFAULT_BLOCK_INTERACTION. For the main
        // hand, the game then falls back to useWithoutItem, so the terminal opens as if the hand
        // were empty.
        return insert(level, pos, player, stack);
    }

    /**
     * При разрушении архив выпадает папкой, а установленный модуль цвета — отдельным предметом.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Drops happen only on the server, and only when the block is replaced by a different
        // block, not when just FORMED or FACING changes. The block entity has to be read here,
        // before super.onRemove removes it.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof TerminalBlockEntity terminal) {
            if (!terminal.archive().isEmpty()) {
                ItemStack folder = new ItemStack(AzItems.RECORD_FOLDER.get());
                // The whole archive goes into one new folder, so inserting that folder later
                // merges it back through the folder branch of insert.
                RecordFolderItem.setLogs(folder, terminal.archive());
                Block.popResource(level, pos, folder);
            }
            if (terminal.colourModule()) {
                Block.popResource(level, pos, new ItemStack(AzItems.MAP_COLOUR_MODULE.get()));
            }
        }
        super.onRemove(state, level, pos, newState, moved);
    }

    /** Терминал принимает: папку, диск карты, модуль цвета, карту памяти, сканируемый предмет, лог ядра. */
    public static boolean accepts(ItemStack stack) {
        // A data core qualifies only when its Kind is LOG; other cores fall through to the default
        // interaction.
        return stack.is(AzItems.RECORD_FOLDER.get())
                || stack.is(AzItems.MAP_DISK.get())
                || stack.is(AzItems.MAP_COLOUR_MODULE.get())
                || MemoryCardItem.is(stack)
                || MapScan.scannable(stack)
                || stack.is(AzItems.DATA_CORE.get()) && DataCoreItem.Kind.of(stack) == DataCoreItem.Kind.LOG;
    }

    /**
     * Положить предмет в терминал. Лог ядра подшивается в архив по номеру,
     * папка синхронизируется с архивом.
     */
    public ItemInteractionResult insert(Level level, BlockPos pos, Player player, ItemStack stack) {
        // The order of these checks matters. Rejected items keep their default behaviour, the
        // client answers SUCCESS without touching anything, and only the server goes on to the
        // block entity and FORMED checks.
        if (!accepts(stack)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (level.isClientSide) return ItemInteractionResult.SUCCESS;
        if (!(level.getBlockEntity(pos) instanceof TerminalBlockEntity terminal)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // An unformed terminal still consumes the interaction and shows an action-bar notice (the
        // true flag), so the item is neither used nor passed on.
        if (!level.getBlockState(pos).getValue(FORMED)) {
            player.displayClientMessage(Component.translatable("azeotrope.terminal.archive.off")
                    .withStyle(ChatFormatting.RED), true);
            return ItemInteractionResult.CONSUME;
        }

        // диск карты: чистый — начать запись, записанный — прочитать
        if (stack.is(AzItems.MAP_DISK.get()) && player instanceof ServerPlayer serverPlayer) {
            // A blank disk starts a map write for the player and a written one is read back; the
            // disk stack itself is not shrunk here.
            if (MapDiskItem.blank(stack)) MapShare.beginWrite(serverPlayer);
            else MapShare.read(serverPlayer, stack);
            level.playSound(null, pos, net.minecraft.sounds.SoundEvents.CHISELED_BOOKSHELF_INSERT,
                    net.minecraft.sounds.SoundSource.BLOCKS, 0.9f, 1.2f);
            return ItemInteractionResult.CONSUME;
        }

        // карта памяти: выгрузка в терминал
        if (MemoryCardItem.is(stack) && player instanceof ServerPlayer serverPlayer) {
            PhotoTerminal.upload(serverPlayer, stack);
            return ItemInteractionResult.CONSUME;
        }

        // сканируемый предмет: отсканировать
        if (MapScan.scannable(stack) && player instanceof ServerPlayer serverPlayer) {
            MapScan.scan(serverPlayer, stack);
            return ItemInteractionResult.CONSUME;
        }

        // модуль цвета карты: установить в терминал, если ещё не установлен
        if (stack.is(AzItems.MAP_COLOUR_MODULE.get())) {
            // installColourModule returns false when a module is already present. One item is
            // consumed only on a successful install, and none in creative mode (instabuild).
            if (terminal.installColourModule()) {
                if (!player.getAbilities().instabuild) stack.shrink(1);
                player.displayClientMessage(Component.translatable(
                                "azeotrope.map_colour_module.installed")
                        .withStyle(ChatFormatting.AQUA), true);
                level.playSound(null, pos, net.minecraft.sounds.SoundEvents.CHISELED_BOOKSHELF_INSERT,
                        net.minecraft.sounds.SoundSource.BLOCKS, 0.9f, 1.4f);
            } else {
                player.displayClientMessage(Component.translatable(
                                "azeotrope.map_colour_module.already")
                        .withStyle(ChatFormatting.GRAY), true);
            }
            return ItemInteractionResult.CONSUME;
        }

        // всего логов в архиве
        int total = 30;
        if (stack.is(AzItems.RECORD_FOLDER.get())) {
            // папка: слить её логи в архив и записать весь архив обратно в папку
            List<Integer> had = RecordFolderItem.logs(stack);
            // fileAll merges the folder's log numbers into the archive; its return value is shown
            // as the count that went into the archive.
            int toArchive = terminal.fileAll(had);
            // If the archive is still empty after the merge, the folder is left as it was and only
            // a grey notice is shown.
            if (terminal.archive().isEmpty()) {
                player.displayClientMessage(Component.translatable("azeotrope.terminal.archive.empty")
                        .withStyle(ChatFormatting.GRAY), true);
                return ItemInteractionResult.CONSUME;
            }
            // Counts how many logs the folder gains from the sync. For example, a folder holding 3
            // logs and an archive ending with 10 gives 7 copied into the folder.
            int toFolder = terminal.archive().size() - had.size();
            // The folder is overwritten with the full archive rather than just the new entries,
            // and the folder itself is not consumed.
            RecordFolderItem.setLogs(stack, terminal.archive());
            player.displayClientMessage(Component.translatable("azeotrope.terminal.archive.synced",
                            toFolder, toArchive, terminal.archive().size(), total)
                    .withStyle(ChatFormatting.AQUA), true);
            level.playSound(null, pos, net.minecraft.sounds.SoundEvents.BOOK_PAGE_TURN,
                    net.minecraft.sounds.SoundSource.BLOCKS, 0.9f, 1.0f);
            return ItemInteractionResult.CONSUME;
        }

        // Only a LOG data core gets here. Its index is wrapped below 30, so index 31 files as log
        // 1, and the same wrapped index picks the title translation key.
        int index = DataCoreItem.index(stack) % total;
        // file returns false for a log that is already archived; the core is then kept and only a
        // grey notice is shown.
        if (!terminal.file(index)) {
            player.displayClientMessage(Component.translatable("azeotrope.terminal.archive.duplicate")
                    .withStyle(ChatFormatting.GRAY), true);
            return ItemInteractionResult.CONSUME;
        }
        // The core is spent only after a successful filing, and never in creative mode.
        if (!player.getAbilities().instabuild) stack.shrink(1);
        player.displayClientMessage(Component.translatable("azeotrope.terminal.archive.filed",
                        Component.translatable("azeotrope.core.log." + index + ".title"),
                        terminal.archive().size(), total)
                .withStyle(ChatFormatting.AQUA), true);
        level.playSound(null, pos, net.minecraft.sounds.SoundEvents.CHISELED_BOOKSHELF_INSERT,
                net.minecraft.sounds.SoundSource.BLOCKS, 0.9f, 1.4f);
        level.playSound(null, pos, SoundEvents.UI_BUTTON_CLICK.value(),
                net.minecraft.sounds.SoundSource.BLOCKS, 0.3f, 1.8f);
        return ItemInteractionResult.CONSUME;
    }

    public InteractionResult open(Level level, BlockPos pos, Player player) {
        // The client returns SUCCESS so the hand swings; every check and the screen opening happen
        // on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResult.PASS;
        if (!(level.getBlockEntity(pos) instanceof TerminalBlockEntity terminal)) return InteractionResult.PASS;

        BlockState state = level.getBlockState(pos);
        // When FORMED is false but the structure checks out, the cause reported is power, and the
        // hint quotes the configured energy use. These messages go to chat (false flag), unlike
        // the action-bar notices in insert.
        if (!state.getValue(FORMED)) {
            if (!terminal.isStructureOk()) {
                player.displayClientMessage(Component.translatable("azeotrope.terminal.not_formed")
                        .withStyle(ChatFormatting.RED), false);
                player.displayClientMessage(Component.translatable("azeotrope.terminal.hint")
                        .withStyle(ChatFormatting.GRAY), false);
            } else {
                player.displayClientMessage(Component.translatable("azeotrope.terminal.no_power")
                        .withStyle(ChatFormatting.RED), false);
                player.displayClientMessage(Component.translatable("azeotrope.terminal.power_hint",
                                AzConfig.TERMINAL_ENERGY_USE.get())
                        .withStyle(ChatFormatting.GRAY), false);
            }
            return InteractionResult.CONSUME;
        }

        // Story state for the server level is looked up and passed to openTerminal together with
        // the terminal. The cast holds because the client case returned earlier.
        OstwaldState story = OstwaldState.get((ServerLevel) level);
        AzNetwork.openTerminal(serverPlayer, story, terminal);
        return InteractionResult.CONSUME;
    }
}
