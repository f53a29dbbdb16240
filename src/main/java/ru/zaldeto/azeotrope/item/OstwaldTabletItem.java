/*
 * Keeps all tablet state in data components on the stack: charge, a pairing flag, the core name,
 * one flag or colour per fitted chip, and a list of chip names recording install order. Capacity
 * depends on whether the battery module is fitted, so every charge write clamps against the
 * stack's current capacity. Using the tablet opens the screen from the server, but only when it is
 * paired and charged (creative skips the charge check). Sneak-using it on a formed terminal
 * controller pairs it. Right-clicking items onto it in a slot installs chips through remember, and
 * an empty-cursor right-click pulls the most recent one back out through takeChip.
 */
package ru.zaldeto.azeotrope.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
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

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.TerminalControllerBlock;
import ru.zaldeto.azeotrope.block.entity.TerminalBlockEntity;
import ru.zaldeto.azeotrope.network.AzNetwork;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.registry.AzSounds;
import ru.zaldeto.azeotrope.story.OstwaldChat;
import ru.zaldeto.azeotrope.story.OstwaldState;
import ru.zaldeto.azeotrope.world.MapScan;

/**
 * The Ostwald tablet: a chargeable handheld that opens the Ostwald screen once
 * paired with a formed terminal controller, and holds removable chip programs.
 */
public class OstwaldTabletItem extends Item implements TooltipBlocks, Chargeable {

    /** Base charge capacity without the battery module. */
    public static final int CAPACITY = 100_000;

    /** Extra capacity added by the battery module. */
    public static final int BATTERY_BONUS = 900_000;

    /** Charge drawn once per second while a tablet with a dosimeter chip is held. */
    public static final int DOSIMETER_DRAW = 5;

    public static final int COST_TALK = 400;

    public static final int COST_MAP = 1_000;

    /** Accent colour of the tablet's name and tooltip. */
    public static final int PHOSPHOR = 0x2FBF71;

    public OstwaldTabletItem(Properties props) {
        super(props);
    }

    // ---- charge ----------------------------------------------------

    public static int charge(ItemStack stack) {
        // A stack without the charge component reads as zero, so a freshly made tablet is empty
        // until charged.
        Integer c = stack.get(AzDataComponents.CHARGE.get());
        return c == null ? 0 : c;
    }

    /** Sets the charge, clamped between zero and the current {@link #capacity}. */
    public static void setCharge(ItemStack stack, int data) {
        // Capacity is read from the stack at call time. For example, setCharge(150_000) on a
        // tablet without the battery stores 100_000, and setCharge(-5) stores 0.
        stack.set(AzDataComponents.CHARGE.get(), Math.max(0, Math.min(capacity(stack), data)));
    }

    /** Creative players use the tablet without charge. */
    public static boolean creative(@Nullable Player player) {
        return player != null && player.getAbilities().instabuild;
    }

    /** Is the battery module fitted? */
    public static boolean bigBattery(ItemStack stack) {
        // Boolean.TRUE.equals treats a missing component the same as false, so a stack that never
        // had the module fitted needs no default.
        return Boolean.TRUE.equals(stack.get(AzDataComponents.TABLET_BATTERY.get()));
    }

    /** {@link #CAPACITY}, plus {@link #BATTERY_BONUS} when the battery module is fitted. */
    public static int capacity(ItemStack stack) {
        // For example, a tablet with the battery fitted has 100_000 + 900_000 = 1_000_000
        // capacity.
        return CAPACITY + (bigBattery(stack) ? BATTERY_BONUS : 0);
    }

    /**
     * Spends charge, never going below zero; returns {@code false} only when
     * the tablet was already empty.
     */
    public static boolean spend(ItemStack stack, int cost) {
        // A tablet holding 3 charge that spends 5 ends at 0 and still returns true. Callers learn
        // only whether the tablet had any charge, not whether the full cost was covered.
        int c = charge(stack);
        if (c <= 0) return false;
        setCharge(stack, Math.max(0, c - cost));
        return true;
    }

    /** The first paired tablet held in either hand, or {@link ItemStack#EMPTY}. */
    public static ItemStack inHand(Player player) {
        // InteractionHand.values() lists the main hand before the off hand, so a paired tablet in
        // the main hand wins. Unpaired tablets are skipped, even when they are the only ones held.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.getItem() instanceof OstwaldTabletItem && paired(stack)) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    // ---- Chargeable ------------------------------------------------

    @Override public int chargeCapacity() { return CAPACITY; }
    /**
     * The no-argument overload reports only the base capacity, while this stack-aware one includes
     * the battery bonus.
     */
    @Override public int chargeCapacity(ItemStack stack) { return capacity(stack); }
    @Override public int chargeOf(ItemStack stack) { return charge(stack); }
    @Override public void setChargeOn(ItemStack stack, int value) { setCharge(stack, value); }
    /**
     * The vanilla durability bar is hidden, and charge is surfaced through getTooltipImage
     * instead.
     */
    @Override public boolean isBarVisible(ItemStack stack) { return false; }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return chargeImage(stack);
    }

    @Override
    public Component getName(ItemStack stack) {
        // copy() yields a mutable component, so the phosphor colour can be applied without
        // altering the component returned by super.
        return super.getName(stack).copy()
                .withStyle(s -> s.withColor(TextColor.fromRgb(PHOSPHOR)));
    }

    // ---- pairing ---------------------------------------------------

    public static boolean paired(ItemStack stack) {
        // A missing pairing component counts as unpaired, the same as false.
        return Boolean.TRUE.equals(stack.get(AzDataComponents.TABLET_PAIRED.get()));
    }

    // ---- use -------------------------------------------------------

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Pairing is checked before charge, so an unpaired tablet that is also empty reports the
        // missing core rather than the empty cell.
        if (!paired(stack)) {
            if (!level.isClientSide) {
                player.displayClientMessage(
                        Component.translatable("azeotrope.tablet.no_core")
                                .withStyle(ChatFormatting.DARK_GRAY), true);
                // Messages and sounds come only from the server side. A null player in playSound
                // sends the sound to everyone nearby, including the user.
                level.playSound(null, player.blockPosition(),
                        SoundEvents.LEVER_CLICK, SoundSource.PLAYERS, 0.4F, 0.6F);
            }
            // sidedSuccess gives SUCCESS on the client, so the arm swings, and CONSUME on the
            // server. The same result is used on every exit path.
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }
        // Opening the screen spends no charge here; the only gate is that some charge remains,
        // unless the player is in creative.
        if (charge(stack) <= 0 && !creative(player)) {
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable("azeotrope.tablet.empty")
                        .withStyle(s -> s.withColor(TextColor.fromRgb(0x41A6E0))), true);
                level.playSound(null, player.blockPosition(),
                        AzSounds.TABLET_EMPTY.get(), SoundSource.PLAYERS, 0.8F, 1.0F);
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }
        // the screen is opened from the server, which holds the story state
        if (!level.isClientSide && player instanceof ServerPlayer sp) {
            // Away from the client the level is a ServerLevel, which OstwaldState.get requires.
            OstwaldState state = OstwaldState.get((ServerLevel) level);
            AzNetwork.openTablet(sp, state);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    // ---- pairing: clicking a terminal controller -------------------

    /**
     * Sneak-using an unpaired tablet on a formed terminal controller pairs it,
     * once the box has been found. The core name stored on the tablet is the
     * terminal's owner or, failing that, the player.
     */
    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Player player = ctx.getPlayer();
        Level level = ctx.getLevel();
        // Returning PASS for a null or non-sneaking player lets vanilla go on to the plain use()
        // path, which opens the screen instead of pairing.
        if (player == null || !player.isSecondaryUseActive()) return InteractionResult.PASS;

        BlockState state = level.getBlockState(ctx.getClickedPos());
        if (!(state.getBlock() instanceof TerminalControllerBlock)) {
            return InteractionResult.PASS;
        }
        // The client only reports SUCCESS so the arm swings; every check and every change to the
        // stack happens on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;

        ItemStack stack = ctx.getItemInHand();
        // Checks run in this order: already paired, story box found, controller formed. Each
        // failure shows a message and still returns CONSUME so nothing else handles the click.
        if (paired(stack)) {
            player.displayClientMessage(Component.translatable("azeotrope.tablet.already_paired")
                    .withStyle(ChatFormatting.DARK_GRAY), true);
            return InteractionResult.CONSUME;
        }

        OstwaldState story = OstwaldState.get((ServerLevel) level);
        if (!story.isBoxFound()) {
            player.displayClientMessage(Component.translatable("azeotrope.tablet.no_source")
                    .withStyle(ChatFormatting.RED), true);
            return InteractionResult.CONSUME;
        }
        if (!state.getValue(TerminalControllerBlock.FORMED)) {
            player.displayClientMessage(Component.translatable("azeotrope.tablet.terminal_down")
                    .withStyle(ChatFormatting.RED), true);
            return InteractionResult.CONSUME;
        }

        // The pairing flag is written first, and then the core name is resolved from the clicked
        // block.
        stack.set(AzDataComponents.TABLET_PAIRED.get(), true);
        // The owner name comes from the block entity only when it is a TerminalBlockEntity. If it
        // is not one, or if the name is null or empty, the pairing player's profile name is stored
        // instead.
        String owner = level.getBlockEntity(ctx.getClickedPos()) instanceof TerminalBlockEntity be
                ? be.ownerName() : null;
        if (owner == null || owner.isEmpty()) owner = player.getGameProfile().getName();
        stack.set(AzDataComponents.TABLET_CORE.get(), owner);
        player.displayClientMessage(Component.translatable("azeotrope.tablet.core_of", owner)
                .withStyle(s -> s.withColor(TextColor.fromRgb(PHOSPHOR))), true);
        level.playSound(null, ctx.getClickedPos(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.6F, 1.6F);
        // The chat line from OstwaldChat is sent only to a ServerPlayer, on top of the action-bar
        // message above.
        if (player instanceof ServerPlayer sp) {
            sp.sendSystemMessage(OstwaldChat.line("azeotrope.tablet.paired_now"));
        }
        return InteractionResult.CONSUME;
    }

    // ---- chip slots ------------------------------------------------

    /** Is the map colour module fitted? */
    public static boolean colourMap(ItemStack stack) {
        return Boolean.TRUE.equals(stack.get(AzDataComponents.TABLET_COLOUR.get()));
    }

    /**
     * Right-click in a slot: with an empty cursor takes out the last installed
     * chip; otherwise installs a fauna chip, scans a scannable map, or fits a
     * georadar, dosimeter, colour or battery module.
     */
    @Override
    public boolean overrideOtherStackedOnMe(ItemStack stack, ItemStack other, Slot slot,
                                            ClickAction action, Player player, SlotAccess access) {
        // Only a right-click in a slot the player may modify is handled. Returning false hands the
        // click back to the normal stack-swapping logic.
        if (action != ClickAction.SECONDARY || !slot.allowModification(player)) return false;
        if (other.isEmpty()) {
            // With an empty cursor, the removed chip is placed on the cursor through access. If no
            // chip is fitted, false lets the click behave normally.
            ItemStack chip = takeChip(stack);
            if (chip.isEmpty()) return false;
            access.set(chip);
            player.playSound(SoundEvents.CHISELED_BOOKSHELF_PICKUP, 0.8F, 1.4F);
            return true;
        }
        if (other.is(AzItems.FAUNA_CHIP.get())) {
            installFauna(stack, other, player, access);
            return true;
        }
        // Any item MapScan accepts is consumed as a click on both sides, but the scan itself only
        // runs for a ServerPlayer.
        if (MapScan.scannable(other)) {
            if (player instanceof ServerPlayer sp) MapScan.scan(sp, other);
            return true;
        }

        if (other.is(AzItems.GEORADAR_CHIP.get())) {
            // A second chip of a kind already fitted is not consumed. The refusal message is only
            // shown from the client-side call, so it appears once.
            if (!georadar(stack)) {
                stack.set(AzDataComponents.TABLET_GEORADAR.get(), true);
                remember(stack, ChipProgram.GEORADAR);
                // Only one item is taken from the cursor stack, so a stack of chips installs one
                // at a time.
                other.shrink(1);
                player.playSound(SoundEvents.CHISELED_BOOKSHELF_INSERT, 0.8F, 1.4F);
            } else if (player.level().isClientSide) {
                player.displayClientMessage(
                        Component.translatable("azeotrope.georadar_chip.already")
                                .withStyle(ChatFormatting.GRAY), true);
            }
            return true;
        }

        if (other.is(AzItems.DOSIMETER_CHIP.get())) {
            if (!dosimeter(stack)) {
                stack.set(AzDataComponents.TABLET_DOSIMETER.get(), true);
                remember(stack, ChipProgram.DOSIMETER);
                other.shrink(1);
                player.playSound(SoundEvents.CHISELED_BOOKSHELF_INSERT, 0.8F, 1.4F);
            } else if (player.level().isClientSide) {
                player.displayClientMessage(
                        Component.translatable("azeotrope.dosimeter_chip.already")
                                .withStyle(ChatFormatting.GRAY), true);
            }
            return true;
        }

        // The colour and battery modules share one branch: the flag picks the component to set,
        // the program to remember and the message key to show.
        boolean colour = other.is(AzItems.MAP_COLOUR_MODULE.get());
        boolean battery = other.is(AzItems.TABLET_BATTERY_MODULE.get());
        if (colour || battery) {
            boolean fitted = colour ? colourMap(stack) : bigBattery(stack);
            if (!fitted) {
                stack.set(colour ? AzDataComponents.TABLET_COLOUR.get()
                        : AzDataComponents.TABLET_BATTERY.get(), true);
                remember(stack, colour ? ChipProgram.COLOUR : ChipProgram.BATTERY);
                other.shrink(1);
                player.playSound(SoundEvents.CHISELED_BOOKSHELF_INSERT, 0.8F, 1.4F);
            } else if (player.level().isClientSide) {
                player.displayClientMessage(Component.translatable(
                                colour ? "azeotrope.map_colour_module.already"
                                        : "azeotrope.tablet_battery_module.already")
                        .withStyle(ChatFormatting.GRAY), true);
            }
            return true;
        }
        return false;
    }

    // ---- installed chips -------------------------------------------

    /** Is the dosimeter chip fitted? */
    public static boolean dosimeter(ItemStack stack) {
        return Boolean.TRUE.equals(stack.get(AzDataComponents.TABLET_DOSIMETER.get()));
    }

    /**
     * With a dosimeter chip fitted, a held tablet spends {@link #DOSIMETER_DRAW}
     * charge once per second, except for creative players.
     */
    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity,
                              int slot, boolean selected) {
        // Charge is drained on the server only, only for player holders, and only when the
        // dosimeter is fitted.
        if (level.isClientSide || !(entity instanceof Player player) || !dosimeter(stack)) return;
        // the dosimeter only draws while the tablet is held
        boolean inHands = stack == player.getMainHandItem() || stack == player.getOffhandItem();
        // tickCount % 20 == 0 fires once every 20 ticks, that is once a second. At 5 per second, a
        // full 100_000 tablet lasts 20_000 seconds of holding.
        if (inHands && player.tickCount % 20 == 0
                && !creative(player)) {
            // When the tablet is already empty, spend returns false and the charge simply stays at
            // zero.
            spend(stack, DOSIMETER_DRAW);
        }
    }

    /** Charge changes don't replay the re-equip animation; only a slot or item change does. */
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack from, ItemStack to, boolean slotChanged) {
        // Without this, the charge component changing every second would make the held stack
        // differ and replay the lowering animation.
        return slotChanged || from.getItem() != to.getItem();
    }

    /** Is the georadar chip fitted? */
    public static boolean georadar(ItemStack stack) {
        return Boolean.TRUE.equals(stack.get(AzDataComponents.TABLET_GEORADAR.get()));
    }

    /** Colour of the installed fauna chip, or {@code null} if none is fitted. */
    @Nullable
    public static Integer fauna(ItemStack stack) {
        // The raw component is returned, so null is the only signal that no fauna chip is fitted.
        return stack.get(AzDataComponents.FAUNA_COLOUR.get());
    }

    /**
     * Installs a fauna chip. A chip of the same colour is refused; a different
     * colour replaces the installed one, whose chip goes back to the cursor
     * slot or, if that is still occupied, to the inventory.
     */
    private static void installFauna(ItemStack tablet, ItemStack chip, Player player, SlotAccess slot) {
        Integer old = fauna(tablet);
        int colour = FaunaChipItem.colour(chip);
        // Because colour is an int, old == colour unboxes old and compares values; old is
        // null-checked first so that unboxing cannot fail.
        if (old != null && old == colour) {
            if (player.level().isClientSide) {
                player.displayClientMessage(Component.translatable("azeotrope.fauna_chip.already")
                        .withStyle(ChatFormatting.GRAY), true);
            }
            return;
        }
        tablet.set(AzDataComponents.FAUNA_COLOUR.get(), colour);
        // Reinstalling moves FAUNA to the end of the order, so it becomes the next chip takeChip
        // removes.
        remember(tablet, ChipProgram.FAUNA);
        chip.shrink(1);
        // The replaced chip goes to the cursor only if the cursor stack was emptied by the shrink
        // above. For example, with three red chips on the cursor and a blue one fitted, red is
        // installed, two red stay on the cursor, and the blue chip goes to the inventory, or is
        // dropped if the inventory is full.
        if (old != null) {
            ItemStack out = FaunaChipItem.make(old);
            if (chip.isEmpty()) slot.set(out);
            else if (!player.getInventory().add(out)) player.drop(out, false);
        }
        player.playSound(SoundEvents.CHISELED_BOOKSHELF_INSERT, 0.8F, 1.4F);
    }

    /** Is the program {@code chip} installed, judged by its own component? */
    public static boolean installed(ItemStack stack, ChipProgram chip) {
        // The switch expression must cover every ChipProgram constant, so adding a program fails
        // to compile until it gets a case here.
        return switch (chip) {
            case FAUNA -> fauna(stack) != null;
            case COLOUR -> colourMap(stack);
            case BATTERY -> bigBattery(stack);
            case GEORADAR -> georadar(stack);
            case DOSIMETER -> dosimeter(stack);
        };
    }

    /**
     * Installed chips in removal order: installed chips missing from the
     * recorded order come first, then the recorded order, so the last
     * installed chip is at the end.
     */
    public static List<ChipProgram> chips(ItemStack stack) {
        // First pass: stored names are kept only if they match a constant whose component is still
        // set, skipping repeats. Unknown names, and names of chips whose component was removed,
        // drop out.
        List<ChipProgram> remembered = new ArrayList<>();
        for (String name : stack.getOrDefault(AzDataComponents.TABLET_CHIPS.get(), List.of())) {
            for (ChipProgram chip : ChipProgram.values()) {
                if (chip.name().equals(name) && installed(stack, chip) && !remembered.contains(chip)) {
                    remembered.add(chip);
                }
            }
        }
        // Second pass: chips that are fitted but unrecorded are added in enum order ahead of the
        // recorded ones, so they come out after them. For example, stored [GEORADAR] with FAUNA
        // and GEORADAR fitted gives [FAUNA, GEORADAR], and GEORADAR is removed first.
        List<ChipProgram> out = new ArrayList<>();
        for (ChipProgram chip : ChipProgram.values()) {
            if (installed(stack, chip) && !remembered.contains(chip)) out.add(chip);
        }
        out.addAll(remembered);
        return out;
    }

    private static void store(ItemStack stack, List<ChipProgram> chips) {
        // An empty order removes the component instead of storing an empty list.
        if (chips.isEmpty()) stack.remove(AzDataComponents.TABLET_CHIPS.get());
        else stack.set(AzDataComponents.TABLET_CHIPS.get(), chips.stream().map(Enum::name).toList());
    }

    private static void remember(ItemStack stack, ChipProgram chip) {
        // The order is rebuilt through chips, which also drops stale entries; then the chip is
        // moved to the end, whether or not it was already listed.
        List<ChipProgram> order = chips(stack);
        order.remove(chip);
        order.add(chip);
        store(stack, order);
    }

    /**
     * Removes the last installed chip and returns it as an item, or
     * {@link ItemStack#EMPTY} if none is fitted. Removing the battery clamps
     * the charge to the reduced capacity.
     */
    public static ItemStack takeChip(ItemStack stack) {
        List<ChipProgram> order = chips(stack);
        if (order.isEmpty()) return ItemStack.EMPTY;
        // The last entry is the most recently installed chip.
        ChipProgram chip = order.remove(order.size() - 1);
        // The fauna colour is read before the switch, because the FAUNA case deletes the component
        // it comes from.
        Integer colour = fauna(stack);
        switch (chip) {
            case FAUNA -> stack.remove(AzDataComponents.FAUNA_COLOUR.get());
            case COLOUR -> stack.remove(AzDataComponents.TABLET_COLOUR.get());
            case BATTERY -> {
                stack.remove(AzDataComponents.TABLET_BATTERY.get());
                // For example, a tablet at 500_000 with the battery drops to 100_000 once the
                // battery component is gone and capacity falls back to the base.
                setCharge(stack, charge(stack)); // clamp to the reduced capacity
            }
            case GEORADAR -> stack.remove(AzDataComponents.TABLET_GEORADAR.get());
            case DOSIMETER -> stack.remove(AzDataComponents.TABLET_DOSIMETER.get());
        }
        store(stack, order);
        // The fauna colour read earlier is passed to ChipProgram.make, or 0 when no fauna chip was
        // fitted.
        return chip.make(colour == null ? 0 : colour);
    }

    // ---- tooltip ----------------------------------------------------

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        List<Component> entries = new ArrayList<>();
        if (paired(stack)) {
            String core = stack.get(AzDataComponents.TABLET_CORE.get());
            // A paired tablet with no core name, or an empty one, shows the generic paired line
            // instead of naming the core.
            entries.add((core == null || core.isEmpty()
                    ? Component.translatable("azeotrope.tablet.paired")
                    : Component.translatable("azeotrope.tablet.paired_to", core))
                    .withStyle(s -> s.withColor(TextColor.fromRgb(PHOSPHOR))));
        } else {
            entries.add(Component.translatable("azeotrope.tablet.unpaired")
                    .withStyle(s -> s.withColor(TextColor.fromRgb(0x4E7A5E))));
            entries.add(Component.translatable("azeotrope.tablet.pair_hint")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }

        if (colourMap(stack)) {
            entries.add(Component.translatable("azeotrope.tablet.colour_module")
                    .withStyle(s -> s.withColor(TextColor.fromRgb(0x41A6E0))));
        }
        if (bigBattery(stack)) {
            // The figure shown is the fixed 1_000_000 from the constants, not the stack's current
            // charge.
            entries.add(Component.translatable("azeotrope.tablet.battery_module",
                            Chargeable.number(CAPACITY + BATTERY_BONUS))
                    .withStyle(s -> s.withColor(TextColor.fromRgb(0x41A6E0))));
        }
        if (georadar(stack)) {
            entries.add(Component.translatable("azeotrope.tablet.georadar_module")
                    .withStyle(s -> s.withColor(TextColor.fromRgb(0x41A6E0))));
        }
        if (dosimeter(stack)) {
            entries.add(Component.translatable("azeotrope.tablet.dosimeter_module")
                    .withStyle(s -> s.withColor(TextColor.fromRgb(0x41A6E0))));
        }
        Integer fauna = fauna(stack);
        if (fauna != null) {
            // The dot is coloured with the chip's own RGB value, while the rest of the line uses
            // the module accent colour.
            entries.add(Component.translatable("azeotrope.tablet.fauna_module",
                            Component.literal("●").withStyle(s -> s.withColor(TextColor.fromRgb(fauna))))
                    .withStyle(s -> s.withColor(TextColor.fromRgb(0x41A6E0))));
        }
        entries.add(Component.translatable("azeotrope.tablet.info.what"));
        entries.add(Component.translatable("azeotrope.tablet.info.find"));

        List<Component> more = List.of(
                Component.translatable("azeotrope.tablet.info.open"),
                Component.translatable("azeotrope.tablet.info.map"),
                Component.translatable("azeotrope.tablet.info.beep"),
                Component.translatable("azeotrope.tablet.info.cell"),
                Component.translatable("azeotrope.tablet.info.chips"),
                Component.translatable("azeotrope.tablet.info.channel"));

        // The pairing and module lines plus the first two info lines go in as entries, and the
        // remaining six info lines go in as more, together with the key for the fold line.
        return List.of(InfoTooltip.folded(PHOSPHOR, entries, more,
                "azeotrope.tablet.info.more"));
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0x41A6E0;
    }
}
