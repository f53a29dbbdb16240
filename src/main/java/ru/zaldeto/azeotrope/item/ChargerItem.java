/*
 * Portable charger whose charge lives entirely in up to SLOTS cell stacks kept in the stack's
 * CONTAINER component. Capacity and charge are sums over the chargeable cells, and writing a total
 * spreads it across the cells in slot order. Using it on the server opens ChargerMenu for the hand
 * that holds it. While the charger sits on the menu cursor, pump moves its charge into a clicked
 * slot, rate-limited per player by the game time stored in LAST_PUMP. The tooltip shows the charge
 * image only when the cells give some capacity, plus a folded info block.
 */
package ru.zaldeto.azeotrope.item;

import net.minecraft.world.item.Item;

/** Портативная зарядная станция: 5 ячеек внутри, заряд тратится на то, что лежит в слоте. */
public class ChargerItem extends Item implements Chargeable, TooltipBlocks {

    /**
     * Fixes the list size used by slots and full, and the total shown in the tooltip's cell count.
     */
    public static final int SLOTS = 5;
    /**
     * Charge moved per elapsed tick; the tooltip shows RATE * 20, so 25000 becomes "500 000" once
     * number formats it.
     */
    public static final int RATE = 25000;
    public static final int WARMUP = 20;
    /**
     * Caps the ticks credited to one pump, so even after a long pause a single pump moves at most
     * 2 * 25000 = 50 000.
     */
    public static final int PUMP_TICKS = 2;

    /**
     * Game time of each player's last pump; limits how many ticks' worth of charge one pump may
     * move.
     */
    private static final java.util.Map<java.util.UUID, Long> LAST_PUMP =
        new java.util.concurrent.ConcurrentHashMap<>();

    public ChargerItem(Properties props) {
        super(props);
    }

    /**
     * Decodes the container component into a new list of exactly SLOTS stacks, with empty stacks
     * where nothing is stored; a charger without the component yields five empty slots. Edits to
     * this list reach the charger only through store.
     */
    public static net.minecraft.core.NonNullList<net.minecraft.world.item.ItemStack> slots(
        net.minecraft.world.item.ItemStack charger) {
        net.minecraft.core.NonNullList<net.minecraft.world.item.ItemStack> out =
            net.minecraft.core.NonNullList.withSize(SLOTS, net.minecraft.world.item.ItemStack.EMPTY);
        charger.getOrDefault(
            net.minecraft.core.component.DataComponents.CONTAINER,
            net.minecraft.world.item.component.ItemContainerContents.EMPTY).copyInto(out);
        return out;
    }

    public static void store(net.minecraft.world.item.ItemStack charger,
                             java.util.List<net.minecraft.world.item.ItemStack> slots) {
        // When every slot is empty the component is removed, so an emptied charger carries no
        // container data rather than a list of empty stacks.
        if (slots.stream().allMatch(net.minecraft.world.item.ItemStack::isEmpty)) {
            charger.remove(net.minecraft.core.component.DataComponents.CONTAINER);
        } else {
            charger.set(net.minecraft.core.component.DataComponents.CONTAINER,
                net.minecraft.world.item.component.ItemContainerContents.fromItems(slots));
        }
    }

    /** Сколько ячеек вставлено — для подписи в тултипе. */
    public static int count(net.minecraft.world.item.ItemStack charger) {
        // Counts every non-empty slot, chargeable or not.
        return (int) slots(charger).stream()
            .filter(stack -> !stack.isEmpty()).count();
    }

    /**
     * Builds a new charger with every slot holding an advanced bavarium cell charged to that
     * cell's stack-independent capacity.
     */
    public net.minecraft.world.item.ItemStack full() {
        net.minecraft.world.item.ItemStack charger =
            new net.minecraft.world.item.ItemStack(this);
        net.minecraft.core.NonNullList<net.minecraft.world.item.ItemStack> cells =
            net.minecraft.core.NonNullList.withSize(SLOTS, net.minecraft.world.item.ItemStack.EMPTY);
        var cell =
            ru.zaldeto.azeotrope.registry.AzItems.BAVARIUM_CELL_ADVANCED.get();
        for (int i = 0; i < SLOTS; i++) {
            net.minecraft.world.item.ItemStack stack = new net.minecraft.world.item.ItemStack(cell);
            cell.setChargeOn(stack, cell.chargeCapacity());
            cells.set(i, stack);
        }
        store(charger, cells);
        return charger;
    }

    @Override
    public int chargeCapacity() {
        // The stack-independent answer is zero; the real ceiling comes from the per-stack overload
        // below.
        return 0; // answer depends on content
    }

    @Override
    public int chargeCapacity(net.minecraft.world.item.ItemStack stack) {
        // Summing in a long and clamping to Integer.MAX_VALUE keeps several large cell capacities
        // from overflowing an int; slot items that are not Chargeable add nothing. chargeOf below
        // sums the same way.
        long sum = 0;
        for (net.minecraft.world.item.ItemStack cell : slots(stack)) {
            if (cell.getItem() instanceof Chargeable c) {
                sum += c.chargeCapacity(cell);
            }
        }
        return (int) Math.min(Integer.MAX_VALUE, sum);
    }

    @Override
    public int chargeOf(net.minecraft.world.item.ItemStack stack) {
        long sum = 0;
        for (net.minecraft.world.item.ItemStack cell : slots(stack)) {
            if (cell.getItem() instanceof Chargeable c) sum += c.chargeOf(cell);
        }
        return (int) Math.min(Integer.MAX_VALUE, sum);
    }

    @Override
    public void setChargeOn(net.minecraft.world.item.ItemStack stack, int value) {
        // Fills cells greedily in slot order, each taking min(remaining, its own capacity). For
        // example, capacities 100, 100, 100 with value 250 end up as 100, 100, 50. A negative
        // value empties every cell, and any amount above the total capacity is dropped. The edited
        // list is then written back through store.
        net.minecraft.core.NonNullList<net.minecraft.world.item.ItemStack> cells = slots(stack);
        long left = Math.max(0, value);
        for (net.minecraft.world.item.ItemStack cell : cells) {
            if (cell.getItem() instanceof Chargeable c) {
                int put = (int) Math.min(left, c.chargeCapacity(cell));
                c.setChargeOn(cell, put);
                left -= put;
            }
        }
        store(stack, cells);
    }

    @Override
    public boolean isBarVisible(net.minecraft.world.item.ItemStack stack) {
        // No durability bar; the charge is shown through the tooltip image instead.
        return false;
    }

    @Override
    public int getBarColor(net.minecraft.world.item.ItemStack stack) {
        return 0x41A6E0;
    }

    @Override
    public java.util.Optional<net.minecraft.world.inventory.tooltip.TooltipComponent> getTooltipImage(
        net.minecraft.world.item.ItemStack stack) {
        // No cells — no image at all, no empty bar
        return chargeCapacity(stack) > 0 ? chargeImage(stack) : java.util.Optional.empty();
    }

    @Override
    public net.minecraft.world.InteractionResultHolder<net.minecraft.world.item.ItemStack> use(
        net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player,
        net.minecraft.world.InteractionHand hand) {
        net.minecraft.world.item.ItemStack self = player.getItemInHand(hand);
        // Only the server opens the menu. The extra data written for the client is true for the
        // main hand, so both sides build the menu for the same hand.
        if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
            sp.openMenu(
                new net.minecraft.world.SimpleMenuProvider(
                    (id, inv, who) ->
                        new ru.zaldeto.azeotrope.menu.ChargerMenu(id, inv, hand),
                    net.minecraft.network.chat.Component.translatable(
                        "item.azeotrope.portable_charger")),
                buf -> buf.writeBoolean(hand == net.minecraft.world.InteractionHand.MAIN_HAND));
        }
        return net.minecraft.world.InteractionResultHolder.sidedSuccess(self, level.isClientSide);
    }

    // --- Pumping charge from a carried charger into a slot ---

    /**
     * Whether a stack can be charged: a single chargeable item with capacity, neither a charger
     * nor a cell.
     */
    public static boolean target(net.minecraft.world.item.ItemStack stack) {
        return stack.getCount() == 1
            && stack.getItem() instanceof Chargeable c
            && !(stack.getItem() instanceof ChargerItem)
            && !(stack.getItem() instanceof BavariumCellItem)
            && c.chargeCapacity(stack) > 0;
    }

    /**
     * Server side: moves up to {@link #RATE} charge per elapsed tick (at most {@link #PUMP_TICKS}
     * ticks) from the carried charger into the given slot. Requests for another menu or a bad slot
     * are ignored.
     *
     * @param containerId id of the menu the request was made for
     */
    public static void pump(net.minecraft.server.level.ServerPlayer player, int containerId,
                            int slotIndex) {
        var menu = player.containerMenu;
        // Drops requests made for a menu that is no longer open, and slot indices outside the
        // menu, before any slot is touched.
        if (menu.containerId != containerId || slotIndex < 0 || slotIndex >= menu.slots.size()) {
            return;
        }
        long now = player.level().getGameTime();
        Long last = LAST_PUMP.get(player.getUUID());
        // A player's first pump counts as the full PUMP_TICKS; after that, elapsed ticks are
        // capped at PUMP_TICKS. Example: last pump at 100 and now 101 gives 1 tick (25 000), now
        // 150 gives 2 ticks (50 000), and now 100 gives 0, which returns.
        long ticks = last == null ? PUMP_TICKS : Math.min(PUMP_TICKS, now - last);
        if (ticks <= 0) return; // already pumped this tick
        net.minecraft.world.item.ItemStack carried = menu.getCarried();
        if (!(carried.getItem() instanceof ChargerItem)) return;
        net.minecraft.world.inventory.Slot slot = menu.getSlot(slotIndex);
        net.minecraft.world.item.ItemStack target = slot.getItem();
        if (!slot.mayPickup(player) || !target(target)) return;

        Chargeable sink = (Chargeable) target.getItem();
        int room = sink.chargeCapacity(target) - sink.chargeOf(target);
        // The move is the smallest of the room left in the target, the charger's stored charge and
        // RATE * ticks. Example: room 30 000, carried 80 000, ticks 2 gives min(30 000, 80 000, 50
        // 000) = 30 000.
        int move = (int) Math.min(Math.min(room, ((Chargeable) carried.getItem()).chargeOf(carried)),
            (long) RATE * ticks);
        // The timestamp is recorded before the zero-move check, so a pump that moves nothing still
        // uses up the tick.
        LAST_PUMP.put(player.getUUID(), now);
        if (move <= 0) return; // nothing to move
        // The target is raised first, then the charger is lowered by the same amount; the
        // charger's setChargeOn redistributes its new total across its cells in slot order.
        sink.setChargeOn(target, sink.chargeOf(target) + move);
        ((Chargeable) carried.getItem()).setChargeOn(carried,
            ((Chargeable) carried.getItem()).chargeOf(carried) - move);
        slot.setChanged(); // sync the slot to the client
        // The chime plays only when this pump leaves the target at or above its capacity.
        if (sink.chargeOf(target) >= sink.chargeCapacity(target)) {
            // target is full
            player.playNotifySound(net.minecraft.sounds.SoundEvents.BEACON_POWER_SELECT,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.4f, 1.8f);
        }
    }

    @Override
    public java.util.List<net.minecraft.world.inventory.tooltip.TooltipComponent> extraBlocks(
        net.minecraft.world.item.ItemStack stack) {
        // The cell count and description are always shown, while the loading, rate and restriction
        // lines stay folded under the "more" key.
        int n = count(stack);
        java.util.List<net.minecraft.network.chat.Component> lines = java.util.List.of(
            net.minecraft.network.chat.Component.translatable("azeotrope.charger.what"),
            net.minecraft.network.chat.Component.translatable(
                "azeotrope.charger.cells", n, SLOTS));
        java.util.List<net.minecraft.network.chat.Component> more = java.util.List.of(
            net.minecraft.network.chat.Component.translatable("azeotrope.charger.load"),
            net.minecraft.network.chat.Component.translatable("azeotrope.charger.use", 1),
            net.minecraft.network.chat.Component.translatable("azeotrope.charger.rate",
                Chargeable.number(RATE * 20)),
            net.minecraft.network.chat.Component.translatable("azeotrope.charger.not"));
        return java.util.List.of(
            InfoTooltip.folded(0x41A6E0,
                lines, more, "azeotrope.charger.more"));
    }
}
