package ru.zaldeto.azeotrope.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import ru.zaldeto.azeotrope.client.DrillHold;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * Charged drill. It digs pickaxe and shovel blocks while it has charge; each mined
 * block costs charge, scaled by the installed modules.
 *
 * Modules (see {@link DrillModuleItem}) are stored as counts in data components:
 * AREA enables the dig radius modes, SPEED adds dig speed, STORE adds capacity.
 * They are inserted and removed by right-clicking in the inventory.
 */
public class DrillItem extends Item implements Chargeable, TooltipBlocks {

    /** Base capacity, capacity per STORE module and base cost per block, in charge units. */
    public static final int BASE_CAPACITY = 1_000_000;
    public static final int STORE_STEP = 1_000_000;
    public static final int BASE_COST = 1_000;
    /** Dig speed without any SPEED module. */
    public static final float BASE_SPEED = 9f;
    /** Dig speed each SPEED module adds to {@link #BASE_SPEED}. */
    public static final int SPEED_STEP = 3;

    /**
     * The share of {@link #BASE_COST} one module of this kind adds. The kinds
     * compose as independent factors:
     * <pre>cost = BASE × ∏_kinds (1 + share × count)</pre>
     * STORE modules cost nothing.
     */
    public static float costShare(DrillModuleItem.Kind kind) {
        return switch (kind) {
            case AREA -> 0.50f;
            case SPEED -> 0.40f;
            case STORE -> 0f;
        };
    }

    public DrillItem(Properties p) {
        super(p);
    }

    // ---- Modules: stored in data components, one per kind ------------------------------

    /** The number of installed AREA modules. */
    public static int areas(ItemStack stack) {
        return stack.getOrDefault(AzDataComponents.DRILL_AREA.get(), 0);
    }

    /** The number of installed SPEED modules. */
    public static int speed(ItemStack stack) {
        return stack.getOrDefault(AzDataComponents.DRILL_SPEED.get(), 0);
    }

    /** The number of installed STORE modules. */
    public static int store(ItemStack stack) {
        return stack.getOrDefault(AzDataComponents.DRILL_STORE.get(), 0);
    }

    /** Read by kind — the same numbers as the methods above. */
    public static int count(ItemStack stack, DrillModuleItem.Kind kind) {
        return switch (kind) {
            case AREA -> areas(stack);
            case SPEED -> speed(stack);
            case STORE -> store(stack);
        };
    }

    /** Set the number of modules by kind. Zero removes the component. */
    private static void setCount(ItemStack stack, DrillModuleItem.Kind kind, int n) {
        switch (kind) {
            case AREA -> {
                // the mode must not exceed the installed AREA modules
                if (n > 0) stack.set(AzDataComponents.DRILL_AREA.get(), n);
                else stack.remove(AzDataComponents.DRILL_AREA.get());
                // When the AREA count drops below the stored mode, the mode is lowered to the new
                // count, or removed at zero. This keeps mode ≤ areas.
                if (mode(stack) > n) {
                    if (n == 0) stack.remove(AzDataComponents.DRILL_MODE.get());
                    else stack.set(AzDataComponents.DRILL_MODE.get(), n);
                }
            }
            case SPEED -> {
                if (n > 0) stack.set(AzDataComponents.DRILL_SPEED.get(), n);
                else stack.remove(AzDataComponents.DRILL_SPEED.get());
            }
            case STORE -> {
                if (n > 0) stack.set(AzDataComponents.DRILL_STORE.get(), n);
                else stack.remove(AzDataComponents.DRILL_STORE.get());
            }
        }
    }

    /** Drill mode: dig with a radius of this many blocks. 0 — single block. */
    public static int mode(ItemStack stack) {
        return stack.getOrDefault(AzDataComponents.DRILL_MODE.get(), 0);
    }

    /**
     * The radius the drill actually uses: the mode, capped by the installed AREA modules.
     */
    public static int radius(ItemStack stack) {
        // The min guards against a stored mode that is larger than the installed AREA count.
        return Math.min(mode(stack), areas(stack));
    }

    /**
     * The charge cost of one block: the base times the factor of every module kind.
     */
    public static int cost(ItemStack stack) {
        // Worked example, with 2 AREA, 3 SPEED and any STORE: k = (1 + 0.5×2)(1 + 0.4×3)(1 + 0) =
        // 2 × 2.2 = 4.4, so the cost is 4400 per block. At the caps this is 2 × 2.2 = 4.4 at most,
        // so the int result cannot overflow.
        double k = 1;
        for (DrillModuleItem.Kind kind : DrillModuleItem.Kind.values()) {
            k *= 1 + costShare(kind) * count(stack, kind);
        }
        // Rounded, not truncated, so float error in the shares cannot drop the cost by one.
        return (int) Math.round(BASE_COST * k);
    }

    /** The dig speed: the base plus one step per SPEED module. */
    public static float speedOf(ItemStack stack) {
        return BASE_SPEED + SPEED_STEP * speed(stack);
    }

    // ---- Chargeable --------------------------------------------------------------------

    @Override
    public int chargeCapacity() {
        return BASE_CAPACITY;
    }

    /**
     * Base + STORE modules × {@link #STORE_STEP}.
     */
    @Override
    public int chargeCapacity(ItemStack stack) {
        // With the 14 STORE modules of the cap this is 15,000,000, which is well inside int.
        return BASE_CAPACITY + STORE_STEP * store(stack);
    }

    @Override
    public int chargeOf(ItemStack stack) {
        Integer n = stack.get(AzDataComponents.CHARGE.get());
        return n == null ? 0 : n;
    }

    @Override
    public void setChargeOn(ItemStack stack, int value) {
        // Every write clamps to [0, capacity of this stack]. That is why a negative result from
        // mining, or a capacity that shrinks after a STORE module is removed, both end in range.
        stack.set(AzDataComponents.CHARGE.get(), Math.max(0, Math.min(chargeCapacity(stack), value)));
    }

    /** Has any charge left. */
    public boolean powered(ItemStack stack) {
        return chargeOf(stack) > 0;
    }

    /** The vanilla bar is hidden; the charge is shown by the tooltip image. */
    @Override
    public boolean isBarVisible(ItemStack stack) {
        return false;
    }

    /** The theme's blue instead of the vanilla bar colour. */
    @Override
    public int getBarColor(ItemStack stack) {
        return 0x41A6E0;
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return chargeImage(stack);
    }

    /** A fully charged drill. */
    public ItemStack full() {
        ItemStack s = new ItemStack(this);
        setChargeOn(s, chargeCapacity(s));
        return s;
    }

    // ---- Digging -----------------------------------------------------------------------

    /** What the drill digs: pickaxe and shovel blocks, by tags. */
    public static boolean diggable(BlockState state) {
        return state.is(BlockTags.MINEABLE_WITH_PICKAXE)
                || state.is(BlockTags.MINEABLE_WITH_SHOVEL);
    }

    /**
     * Full drill speed only when charged and the block is diggable; otherwise hand
     * speed {@code 1.0}.
     */
    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        // An empty drill still breaks blocks, but only at hand speed and, per
        // isCorrectToolForDrops, without drops.
        return powered(stack) && diggable(state) ? speedOf(stack) : 1f;
    }

    /**
     * Drops like a diamond tool, but only while charged and on diggable blocks.
     */
    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        // Blocks that need better than diamond give no drops even when charged.
        return powered(stack) && diggable(state)
                && !state.is(BlockTags.INCORRECT_FOR_DIAMOND_TOOL);
    }

    /** Each mined block spends {@link #cost} charge. */
    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        // Instantly broken blocks (hardness 0) are free; creative players spend nothing.
        if (!level.isClientSide && state.getDestroySpeed(level, pos) != 0f
                && !(miner instanceof Player p && p.getAbilities().instabuild)) {
            setChargeOn(stack, chargeOf(stack) - cost(stack));
        }
        // Returning true on both sides keeps the vanilla post-mining handling; the charge changes
        // only on the server.
        return true;
    }

    // ---- Modules -----------------------------------------------------------------------

    /**
     * Sneak + right-click with the drill — cycles its mode: radii 0..areas, cyclically
     * (past the last is 0).
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only sneaking switches the mode.
        if (!player.isSecondaryUseActive()) return InteractionResultHolder.pass(stack);
        cycle(level, player, stack);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /** Right-click on a block sneaking — also cycles. */
    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Player player = ctx.getPlayer();
        // The player can be null when the use does not come from a player, for example from a
        // dispenser; that case passes.
        if (player == null || !player.isSecondaryUseActive()) return InteractionResult.PASS;
        cycle(ctx.getLevel(), player, ctx.getItemInHand());
        return InteractionResult.sidedSuccess(ctx.getLevel().isClientSide);
    }

    private static void cycle(Level level, Player player, ItemStack stack) {
        // Only the server changes the mode; the client returns early but still reports success, so
        // the hand swings.
        if (level.isClientSide) return;
        int areas = areas(stack);
        if (areas == 0) {
            player.displayClientMessage(Component.translatable("azeotrope.drill.need_area")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        // The cycle starts from the effective radius, not the raw mode. With 2 AREA: 0 → 1 → 2 →
        // 0.
        int next = (radius(stack) + 1) % (areas + 1);
        // 0 is not stored, so the stack keeps no needless component
        if (next == 0) stack.remove(AzDataComponents.DRILL_MODE.get());
        else stack.set(AzDataComponents.DRILL_MODE.get(), next);
        // action bar: the mode change is a momentary notice, not chat history
        player.displayClientMessage(Component.translatable("azeotrope.drill.mode_now", modeName(next))
                .withStyle((UnaryOperator<Style>) s -> s.withColor(TextColor.fromRgb(0x41A6E0))), true);
        level.playSound(null, player.blockPosition(),
                SoundEvents.UI_BUTTON_CLICK.value(),
                SoundSource.PLAYERS, 0.4f, 1.6f);
    }

    /** Translatable name of a drill mode. */
    public static Component modeName(int mode) {
        return Component.translatable("azeotrope.drill.mode." + mode);
    }

    /**
     * Module insertion and removal — by right-click on the slot, in the spirit of bundles.
     */
    @Override
    public boolean overrideOtherStackedOnMe(ItemStack stack, ItemStack other, Slot slot,
                                            ClickAction action, Player player, SlotAccess carried) {
        // Only a right-click on a slot the player may change is handled; anything else falls back
        // to vanilla stacking.
        if (action != ClickAction.SECONDARY || !slot.allowModification(player)) return false;
        // An empty cursor clicked on a drill removes one module: speed, then store, then area
        if (other.isEmpty()) {
            // The removal order is fixed at SPEED, STORE, AREA, so AREA modules, which the mode
            // depends on, come out last.
            for (DrillModuleItem.Kind kind : new DrillModuleItem.Kind[] {
                    DrillModuleItem.Kind.SPEED, DrillModuleItem.Kind.STORE, DrillModuleItem.Kind.AREA }) {
                int n = count(stack, kind);
                if (n <= 0) continue;
                setCount(stack, kind, n - 1);
                // Removing a STORE module lowers the capacity, and this re-set clamps the charge
                // into it. Otherwise the stored charge could exceed the capacity.
                setChargeOn(stack, chargeOf(stack)); // clamp the charge to the new capacity
                // This runs only when the cursor is empty, so setting the carried stack overwrites
                // nothing.
                carried.set(new ItemStack(module(kind)));
                player.playSound(SoundEvents.CHISELED_BOOKSHELF_PICKUP,
                        0.8f, 1.4f);
                return true;
            }
            return false;
        }
        if (!(other.getItem() instanceof DrillModuleItem module)) return false;
        DrillModuleItem.Kind kind = module.kind();
        int n = count(stack, kind);
        // The cap is per kind from Kind.max. The notice is shown only on the client, while the
        // click is consumed on both sides.
        if (n >= kind.max) {
            if (player.level().isClientSide) {
                player.displayClientMessage(Component.translatable("azeotrope.drill.module_full",
                        other.getHoverName(), kind.max).withStyle(ChatFormatting.GRAY), true);
            }
            // Consume the click so the module isn't swapped into the slot.
            return true;
        }
        setCount(stack, kind, n + 1);
        // Exactly one module is taken from the cursor stack, even if it holds several.
        other.shrink(1);
        player.playSound(SoundEvents.CHISELED_BOOKSHELF_INSERT, 0.8f, 1.4f);
        return true;
    }

    /** Module kind → item, for handing back a removed module. */
    private static Item module(DrillModuleItem.Kind kind) {
        return switch (kind) {
            case AREA -> AzItems.DRILL_MODULE_AREA.get();
            case SPEED -> AzItems.DRILL_MODULE_SPEED.get();
            case STORE -> AzItems.DRILL_MODULE_STORE.get();
        };
    }

    // ---- Tooltip -----------------------------------------------------------------------

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        List<Component> help = new ArrayList<>();
        help.add(Component.translatable("azeotrope.drill.what"));
        help.add(Component.translatable("azeotrope.drill.mode", modeName(radius(stack))));
        help.add(Component.translatable("azeotrope.drill.cost", Chargeable.number(cost(stack))));
        // Details shown when the block is unfolded.
        List<Component> specs = new ArrayList<>();
        specs.add(Component.translatable("azeotrope.drill.modules", modules(stack)));
        specs.add(Component.translatable("azeotrope.drill.speed",
                String.format(Locale.ROOT, "%.0f", speedOf(stack))));
        specs.add(Component.translatable("azeotrope.drill.switch"));
        specs.add(Component.translatable("azeotrope.drill.insert"));
        specs.add(Component.translatable("azeotrope.drill.empty"));
        return List.of(InfoTooltip.folded(0x41A6E0, help, specs, "azeotrope.drill.more"));
    }

    /** Installed modules in translatable form, for tooltips. */
    private static Component modules(ItemStack stack) {
        List<Component> parts = new ArrayList<>();
        for (DrillModuleItem.Kind kind : DrillModuleItem.Kind.values()) {
            int n = count(stack, kind);
            if (n > 0) parts.add(Component.translatable("azeotrope.drill.module." + kind.key(), n));
        }
        if (parts.isEmpty()) return Component.translatable("azeotrope.drill.modules.none");
        MutableComponent out = Component.empty();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) out.append(", ");
            out.append(parts.get(i));
        }
        return out;
    }

    // ---- Client half -------------------------------------------------------------------

    @Override
    @SuppressWarnings("removal")
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // The client-side held rendering comes from DrillHold.
        consumer.accept(DrillHold.INSTANCE);
    }
}
