package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.item.DataCoreItem;
import ru.zaldeto.azeotrope.item.InfoTooltip;
import ru.zaldeto.azeotrope.item.OstwaldTabletItem;
import ru.zaldeto.azeotrope.item.TooltipBlocks;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.story.OstwaldState;
import ru.zaldeto.azeotrope.story.Research;
import ru.zaldeto.azeotrope.world.BoxIndex;

/**
 * A sealed black box.
 *
 * <p>Opening one may hand the player a tablet and, depending on a stable
 * per-block {@link Kind}, pays out data cores or an instrument. The very first
 * box found starts the reading instead.</p>
 *
 * <p>The shell comes in one of the {@link #STYLES}; unopened shells are tracked
 * in {@link BoxIndex}, and a box taken as an item keeps its style.</p>
 */
public class BlackBoxBlock extends Block implements TooltipBlocks {

    public static final MapCodec<BlackBoxBlock> CODEC = simpleCodec(BlackBoxBlock::new);
    public static final BooleanProperty OPENED = BooleanProperty.create("opened");
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /** The looks the shell can come in, in style order (lang key suffixes). */
    public static final String[] STYLES = {
            "standard", "worn", "deep", "hazard", "stencil",
            "moss", "scorched", "verdigris", "grey", "pink"
    };

    /** The rare {@link #STYLES} look. */
    public static final int PINK = 9;

    /** A tint colour per style. */
    private static final int[] STYLE_COLOURS = {
            0x4EE28A, 0xA0784E, 0x56B0DE, 0xE0A830, 0x9EA86A,
            0x72B84E, 0xD8682C, 0x54A68C, 0xA8A8A8, 0xFF8CC6
    };

    /** Which of {@link #STYLES} this shell is rendered as. */
    public static final IntegerProperty STYLE = IntegerProperty.create("style", 0, STYLES.length - 1);

    /** A full-cube hitbox. */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 16, 16);

    public BlackBoxBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any()
                .setValue(OPENED, false)
                .setValue(STYLE, 0)
                .setValue(FACING, Direction.NORTH));
    }

    @Override protected MapCodec<? extends Block> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(OPENED, FACING, STYLE);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Only the opened item places an opened shell; every other item places a sealed one.
        boolean opened = ctx.getItemInHand().is(AzItems.BLACK_BOX_OPENED.get());
        return defaultBlockState()
                .setValue(FACING, ctx.getHorizontalDirection().getOpposite())
                .setValue(OPENED, opened);
    }

    /** Register a fresh shell in the {@link BoxIndex}; an opened shell is taken out of it. */
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.onPlace(state, level, pos, old, moved);
        if (level instanceof ServerLevel server) {
            BoxIndex index = BoxIndex.get(server);
            // A shell placed already opened must not stay listed as unopened, even if the index
            // held this position before.
            if (state.getValue(OPENED)) index.remove(pos);
            else index.add(pos, BoxIndex.exposed(level, pos));
        }
    }

    /** Drop it from the index when the block is replaced by something else. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState now, boolean moved) {
        // A state change on the same block, such as opening, is not a removal; onPlace then
        // updates the index instead.
        if (level instanceof ServerLevel server && !now.is(this)) {
            BoxIndex.get(server).remove(pos);
        }
        super.onRemove(state, level, pos, now, moved);
    }

    /** The style a stack's block state carries — 0 when none is stored. */
    public static int styleOf(ItemStack stack) {
        BlockItemStateProperties props = stack.get(DataComponents.BLOCK_STATE);
        // A stack with no block-state component, or one without a style, counts as style 0.
        Integer style = props == null ? null : props.get(STYLE);
        return style == null ? 0 : style;
    }

    /** Bake a style into a stack so breaking the block keeps it (style 0 stores nothing). */
    public static ItemStack withStyle(ItemStack stack, int style) {
        // Style 0 is the default, so leaving the component off keeps plain stacks stackable with
        // new ones, and styleOf reads it back as 0.
        if (style > 0) stack.set(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY.with(STYLE, style));
        return stack;
    }

    /** The tint colour for a style, clamped to the known styles. */
    public static int styleColour(int style) {
        return STYLE_COLOURS[Math.max(0, Math.min(STYLES.length - 1, style))];
    }

    /** The hull line names the shell's look; the pink one gets an extra rarity line. */
    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        // The stored style is clamped so a stack with an out-of-range value still maps to a known
        // name and colour.
        int style = Math.max(0, Math.min(STYLES.length - 1, styleOf(stack)));
        String key = "azeotrope.black_box.hull." + STYLES[style];
        java.util.List<Component> lines = new java.util.ArrayList<>();
        lines.add(Component.translatable("azeotrope.black_box.hull", Component.translatable(key))
                .withStyle(st -> st.withColor(TextColor.fromRgb(styleColour(style)))));
        lines.add(Component.translatable(key + ".desc"));
        if (style == PINK) {
            lines.add(Component.translatable("azeotrope.black_box.hull.rarest")
                    .withStyle(st -> st.withColor(TextColor.fromRgb(styleColour(PINK)))));
        }
        return List.<TooltipComponent>of(InfoTooltip.folded(styleColour(style),
                lines,
                java.util.List.of(
                        Component.translatable("azeotrope.black_box.hull.keeps"),
                        Component.translatable("azeotrope.black_box.hull.contents")),
                "azeotrope.black_box.hull.more"));
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        // Pick-block hands back the matching item (opened or sealed) with the same look.
        ItemStack stack = new ItemStack(state.getValue(OPENED)
                ? AzItems.BLACK_BOX_OPENED.get()
                : AzItems.BLACK_BOX.get());
        // The style is copied so the picked item places the same look.
        return withStyle(stack, state.getValue(STYLE));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos,
                                  CollisionContext ctx) { return SHAPE; }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // The client only reports success; everything below runs on the server, where the cast to
        // ServerLevel holds.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // With the feature off the click passes through and the shell is left sealed.
        if (!AzConfig.OSTWALD_ENABLED.get()) return InteractionResult.PASS;

        ServerLevel srv = (ServerLevel) level;
        OstwaldState story = OstwaldState.get(srv);

        // An opened shell only hands out a tablet the player hasn't claimed yet.
        if (state.getValue(OPENED)) {
            if (!giveTablet(level, pos, player, story, "azeotrope.black_box.spare")) {
                player.displayClientMessage(Component.translatable("azeotrope.black_box.empty")
                        .withStyle(ChatFormatting.DARK_GRAY), true);
            }
            return InteractionResult.CONSUME;
        }
        // Read before markBoxFound so the reading starts from the serial as it stood before this
        // box was counted.
        int before = story.serial();
        // The first box found starts the reading instead of paying out contents.
        boolean first = story.markBoxFound(pos);
        // The shell is marked opened before anything is given, so a second click reaches the
        // opened branch and cannot pay out twice.
        level.setBlock(pos, state.setValue(OPENED, true), Block.UPDATE_ALL);

        if (first) {
            // A null note means no spare-tablet message on the first box, which shows its own
            // access line below.
            giveTablet(level, pos, player, story, null);
            story.startReading(player.getUUID(), before);
            story.markChatSeen();
            player.displayClientMessage(Component.translatable("azeotrope.ostwald.log.access")
                    .withStyle(ChatFormatting.GREEN), false);
            return InteractionResult.CONSUME;
        }

        // Later boxes: a tablet if this player has none yet, then the kind's contents.
        giveTablet(level, pos, player, story, "azeotrope.black_box.spare");
        Kind kind = kindAt(srv, pos);
        for (ItemStack stack : contents(srv, pos, kind)) give(level, pos, player, stack);
        level.playSound(null, pos, SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS,
                0.7f, kind.pitch);
        player.displayClientMessage(Component.translatable("azeotrope.black_box." + kind.key)
                .withStyle(ChatFormatting.AQUA), false);
        return InteractionResult.CONSUME;
    }

    /** Gives a tablet if the player can still claim one; {@code note} is shown when non-null. */
    private static boolean giveTablet(Level level, BlockPos pos, Player player, OstwaldState story,
                                      @Nullable String note) {
        // claimTablet decides whether this player may get a tablet; when it refuses, no item,
        // sound or message follows.
        if (!story.claimTablet(player.getUUID())) return false;
        ItemStack tablet = new ItemStack(AzItems.OSTWALD_TABLET.get());
        // Paired, signed with the player's name, and charged to between half and full.
        tablet.set(AzDataComponents.TABLET_PAIRED.get(), true);
        tablet.set(AzDataComponents.TABLET_CORE.get(),
                player.getGameProfile().getName());
        int cap = 100000;
        // The charge falls between 50000 and 100000 inclusive, since nextInt(50001) yields
        // 0..50000.
        OstwaldTabletItem.setCharge(tablet,
                cap / 2 + level.getRandom().nextInt(cap / 2 + 1));
        give(level, pos, player, tablet);
        level.playSound(null, pos, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.7f, 1.4f);
        if (note != null) {
            player.displayClientMessage(Component.translatable(note)
                    .withStyle(ChatFormatting.GREEN), false);
        }
        return true;
    }

    /** What a box holds: a message key and a pitch for the opening sound. */
    public enum Kind {
        /**
         * Pitches fall from archive to deep so each kind sounds different when opened.
         */
        ARCHIVE("archive", 1.2f),   // two logs
        FIELD("field", 1.0f),       // a log and an instrument
        DEEP("deep", 0.8f);         // a spectrum core, sometimes a log

        final String key;
        final float pitch;

        Kind(String key, float pitch) {
            this.key = key;
            this.pitch = pitch;
        }
    }

    /** Stable per position, varied across world seeds. */
    public static Kind kindAt(ServerLevel level, BlockPos pos) {
        long h = pos.asLong() ^ level.getSeed();
        // The seed is mixed in so the same coordinates give different kinds in different worlds;
        // bits 16 and up are used, and floorMod keeps the index in 0..2 even when the cast int is
        // negative.
        return Kind.values()[Math.floorMod((int) (h >>> 16), Kind.values().length)];
    }

    /** Mostly logs, with a stable per-position offset so boxes differ. */
    private static List<ItemStack> contents(ServerLevel level, BlockPos pos, Kind kind) {
        long h = pos.asLong() ^ level.getSeed();
        // Uses bits 8 and up, not those kindAt reads, so kind and spread vary apart; the result is
        // always 0..63.
        int spread = Math.floorMod((int) (h >>> 8), 64);
        List<ItemStack> out = new ArrayList<>();
        switch (kind) {
            case ARCHIVE -> {
                out.add(log(spread));
                out.add(log(spread + 7));
            }
            case FIELD -> {
                out.add(log(spread + 3));
                // Even offsets give the dosimeter and odd ones the gas analyser, so the instrument
                // is also fixed per position.
                out.add(new ItemStack(spread % 2 == 0
                        ? AzItems.DOSIMETER.get() : AzItems.GAS_ANALYSER.get()));
            }
            case DEEP -> { // spectrum core, plus a log on every third offset
                // spread % 6 is 0..5 because spread is never negative.
                out.add(DataCoreItem.make(DataCoreItem.Kind.SPECTRUM, spread % Research.SPECTRA));
                // A log is added only when spread is a multiple of 3, which is 22 of the 64
                // possible offsets.
                if (spread % 3 == 0) out.add(log(spread + 11));
            }
        }
        return out;
    }

    private static ItemStack log(int index) {
        // floorMod wraps any offset into 0..29, so spread + 11 (at most 74) still names a valid
        // log.
        return DataCoreItem.make(DataCoreItem.Kind.LOG, Math.floorMod(index, DataCoreItem.LOGS));
    }

    /** Into the opener's inventory when there's room, dropped at their feet when there isn't. */
    private static void give(Level level, BlockPos pos, Player player, ItemStack stack) {
        ItemHandlerHelper.giveItemToPlayer(player, stack);
    }
}
