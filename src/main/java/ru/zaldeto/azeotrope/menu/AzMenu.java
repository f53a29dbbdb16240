package ru.zaldeto.azeotrope.menu;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidActionResult;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import ru.zaldeto.azeotrope.block.entity.UpgradeRack;
import ru.zaldeto.azeotrope.item.UpgradeItem;

/** Base for the machine menus: player-inventory layout, tank pouring and upgrade slots. */
public abstract class AzMenu extends AbstractContainerMenu {
	/** Result slots: items never go in. */
	protected static class OutputSlot extends SlotItemHandler {
		public OutputSlot(IItemHandler handler, int index, int x, int y) {
			super(handler, index, x, y);
		}

		@Override
		public boolean mayPlace(ItemStack stack) {
			return false;
		}
	}

	/** First slot index of the player inventory; everything below belongs to the machine. */
	protected int machineSlots;

	protected AzMenu(MenuType<?> type, int id) {
		super(type, id);
	}

	/** Index one past the last slot — the shift-move upper bound for child menus. */
	protected int end() {
		return slots.size();
	}

	/** Adds the player inventory and remembers where it starts. */
	protected void playerInventory(Inventory inv) {
		// Every slot added before this call belongs to the machine, so the call has to come after
		// the machine slots and before the upgrade slots.
		machineSlots = slots.size();
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				addSlot(new Slot(inv, col + row * 9 + 9, 23 + col * 18, 136 + row * 18));
			}
		}
		for (int col = 0; col < 9; col++) {
			addSlot(new Slot(inv, col, 23 + col * 18, 196));
		}
	}

	/**
	 * Pours between the carried fluid container and the tank at the given index:
	 * empties the container into the tank, or else fills it from the tank.
	 */
	public boolean pourAt(Player player, int index) {
		// Only menus that implement Tanks can pour; for any other menu this does nothing and
		// returns false.
		if (!(this instanceof Tanks tanks)) {
			return false;
		}
		FluidTank tank = tanks.tankAt(index);
		ItemStack carried = getCarried();
		if (tank == null || carried.isEmpty()
			|| carried.getCapability(net.neoforged.neoforge.capabilities.Capabilities.FluidHandler.ITEM) == null) {
			return false;
		}
		// Only one container out of the carried stack is poured, so a stack of buckets handles one
		// bucket per click.
		ItemStack one = carried.copyWithCount(1);
		// Emptying the container into the tank is tried first; filling from the tank is the
		// fallback. A container that can do both is always emptied.
		FluidActionResult done = FluidUtil.tryEmptyContainer(one, tank, Integer.MAX_VALUE, player, true);
		if (!done.isSuccess()) {
			done = FluidUtil.tryFillContainer(one, tank, Integer.MAX_VALUE, player, true);
		}
		if (!done.isSuccess()) {
			return false;
		}
		// A single container is swapped in the cursor for its result. From a larger stack, the
		// result goes to the inventory and the rest stays carried.
		if (carried.getCount() == 1) {
			setCarried(done.getResult());
		} else {
			carried.shrink(1);
			player.getInventory().placeItemBackInInventory(done.getResult());
		}
		return true;
	}

	/** A slot that carries a translation key for its hint. */
	public static class HintSlot extends SlotItemHandler {
		private final String key;

		public HintSlot(net.neoforged.neoforge.items.IItemHandler handler, int index, int x, int y, String key) {
			super(handler, index, x, y);
			this.key = key;
		}

		public String hintKey() {
			return key;
		}
	}

	/** Tank-bearing menus expose the tanks by index, for the pour-on-click. */
	public interface Tanks {
		net.neoforged.neoforge.fluids.capability.templates.FluidTank tankAt(int index);
	}

	/** First upgrade slot; the four occupy {@code upgradeFirst, +4}. Unused when no upgrades. */
	protected int upgradeFirst = -1;

	/** Four right-rail upgrade slots bound to an {@link UpgradeRack}, each with a hint key. */
	protected void upgradeSlots(ru.zaldeto.azeotrope.block.entity.UpgradeRack rack) {
		// These slots sit after the player inventory, so end() counts them as well.
		upgradeFirst = slots.size();
		for (int i = 0; i < 4; i++) {
			addSlot(new HintSlot(rack.slots(), i, 212, 34 + i * 22, "azeotrope.gui.upgrade_slot"));
		}
	}

	/**
	 * Moves a stack into the upgrade slots if they exist.
	 * Returns {@code false} when there are no upgrade slots or nothing moved,
	 * so the caller falls through to its own routing.
	 */
	protected boolean intoUpgrades(ItemStack stack) {
		// The four upgrade slots are upgradeFirst up to upgradeFirst+3, since the upper bound is
		// exclusive.
		return upgradeFirst >= 0
			&& moveItemStackTo(stack, upgradeFirst, upgradeFirst + 4, false);
	}

	/** True for the stacks the upgrade slots accept — the child's routing test. */
	protected static boolean isUpgrade(ItemStack stack) {
		return stack.getItem() instanceof UpgradeItem;
	}
}
