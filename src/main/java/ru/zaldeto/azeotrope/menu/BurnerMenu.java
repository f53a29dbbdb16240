/*
 * Binds a burner block entity's single fuel slot and six synced integers to the player inventory,
 * plus button handling for heat stage and damper. On the client the buffer constructor reads a
 * block position, finds the burner in the client level and starts from a blank six-value data
 * holder that server sync later fills. Index 0 holds fuel ticks left, 1 the full burn length, 2
 * the heat stage, 3 the temperature, 4 the damper and 5 the mixture error.
 */
package ru.zaldeto.azeotrope.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import ru.zaldeto.azeotrope.block.MachineLayout;
import ru.zaldeto.azeotrope.block.entity.BurnerBlockEntity;
import ru.zaldeto.azeotrope.registry.AzMenus;

/** Burner menu: heat stage and damper buttons and a fuel read-out. */
public class BurnerMenu extends AzMenu {
	public static final int BUTTON_HEAT = 0; // + stage index
	public static final int STAGES = BurnerBlockEntity.STAGES;
	/**
	 * A button id of 150 sets damper 50; ids below the damper range are heat stages.
	 */
	public static final int BUTTON_DAMPER = 100; // + damper value, 100..200

	private final BurnerBlockEntity blockEntity;
	private final ContainerData data;

	public BurnerMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
		this(id, inv, resolve(inv, buf), new SimpleContainerData(6));
	}

	public BurnerMenu(int id, Inventory inv, BurnerBlockEntity be, ContainerData data) {
		super(AzMenus.BURNER.get(), id);
		this.blockEntity = be;
		this.data = data;
		// Rejects a data holder with fewer than six values, since the getters read up to index 5.
		checkContainerDataCount(data, 6);

		net.neoforged.neoforge.items.IItemHandler h = be.inventory();
		// Slot 0 is the only machine slot, so playerInventory sets machineSlots to 1.
		addSlot(new SlotItemHandler(h, 0, MachineLayout.centred(1, 0), 78)); // fuel

		playerInventory(inv);
		addDataSlots(data);
	}

	private static BurnerBlockEntity resolve(Inventory inv, RegistryFriendlyByteBuf buf) {
		BlockEntity be = inv.player.level().getBlockEntity(buf.readBlockPos());
		if (be instanceof BurnerBlockEntity burner) {
			return burner;
		}
		throw new IllegalStateException("[АЗЕОТРОП] Горелка не найдена по присланной позиции");
	}

	/** Setpoint stage, 0..STAGES-1. */
	public int heat() {
		return data.get(2);
	}

	/** Body temperature in integer kelvin; 0 from a not-yet-updated server. */
	public int temperature() {
		int t = data.get(3);
		// Until the first sync the value is 0, so the read-out shows 293 instead.
		return t > 0 ? t : 293;
	}

	/** Damper setting. */
	public int damper() {
		return data.get(4);
	}

	/** Mixture error. */
	public int mixError() {
		return data.get(5);
	}

	public boolean lit() {
		return data.get(0) > 0;
	}

	/** Whole seconds of fuel left. */
	public int fuelSeconds() {
		return data.get(0) / 20;
	}

	/** Active flame pixels for an icon of the given height. */
	public int flamePixels(int height) {
		int total = data.get(1);
		if (total <= 0) {
			return 0;
		}
		// Example: 600 of 1200 ticks left on a 14-pixel icon gives 600*14/1200 = 7 pixels; min
		// stops it passing the icon height.
		return Math.min(height, data.get(0) * height / total);
	}

	@Override
	public boolean clickMenuButton(Player player, int id) {
		if (id >= BUTTON_DAMPER && id <= BUTTON_DAMPER + 100) {
			blockEntity.setDamper(id - BUTTON_DAMPER);
			return true;
		}
		// Reached only after the damper range is ruled out.
		if (id >= 0 && id < STAGES) {
			blockEntity.setHeat(blockEntity.getLevel(), blockEntity.getBlockPos(), blockEntity.getBlockState(), id);
			return true;
		}
		return false;
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		Slot slot = slots.get(index);
		if (!slot.hasItem()) {
			return ItemStack.EMPTY;
		}
		ItemStack stack = slot.getItem();
		ItemStack original = stack.copy();

		if (index < machineSlots) {
			// Reverse order fills the hotbar first, as it was added last.
			if (!moveItemStackTo(stack, machineSlots, end(), true)) {
				return ItemStack.EMPTY;
			}
		} else if (!moveItemStackTo(stack, 0, 1, false)) {
			return ItemStack.EMPTY;
		}
		if (stack.isEmpty()) {
			slot.set(ItemStack.EMPTY);
		} else {
			slot.setChanged();
		}
		return original;
	}

	@Override
	public boolean stillValid(Player player) {
		// 64.0 is eight blocks, squared.
		return !blockEntity.isRemoved()
			&& player.distanceToSqr(blockEntity.getBlockPos().getCenter()) <= 64.0;
	}
}
