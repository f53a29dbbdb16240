/*
 * Runs the paint table: one slot for the item to paint, one for the dye, then the player's
 * inventory, with one button per CarbonPaint value whose id is its ordinal. A press checks
 * canApply, paints the item, uses up dye unless the paint is free or the player is in creative,
 * and plays a sound. Only the server side has a real level access, so the sound and the return of
 * slot items on close happen there.
 */
package ru.zaldeto.azeotrope.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.item.CarbonPaint;
import ru.zaldeto.azeotrope.registry.AzPaint;

/**
 * Меню Малярного стола: слоты под покрашиваемую вещь и краситель, а
 * дальше — кнопки по числу карбоновых красок.
 * <p>
 * Никакого состояния в ContainerData нет: какие кнопки доступны, видно
 * по предметам в слотах.
 */
public class PaintTableMenu extends AbstractContainerMenu {

	/** Покрашиваемая вещь. */
	public static final int ARMOR = 0;

	/** Краситель. */
	public static final int DYE = 1;

	public static final int SLOT_X = 16;
	public static final int ARMOR_Y = 22;
	public static final int DYE_Y = 44;

	/**
	 * Every change to the two slots is passed on to slotsChanged, so the menu sees item and dye
	 * updates, including those made by clickMenuButton.
	 */
	private final SimpleContainer box = new SimpleContainer(2) {
		@Override
		public void setChanged() {
			super.setChanged();
			PaintTableMenu.this.slotsChanged(this);
		}
	};
	private final ContainerLevelAccess access;

	/** Клиентский конструктор: доступа к миру у клиента нет. */
	public PaintTableMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
		this(id, inv, ContainerLevelAccess.NULL);
	}

	public PaintTableMenu(int id, Inventory inv, ContainerLevelAccess access) {
		super(AzPaint.PAINT_TABLE_MENU.get(), id);
		this.access = access;

		addSlot(new Slot(box, ARMOR, SLOT_X, ARMOR_Y) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return CarbonPaint.paintable(stack);
			}

			@Override
			public int getMaxStackSize() {
				return 1;
			}
		});
		addSlot(new Slot(box, DYE, SLOT_X, DYE_Y) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return CarbonPaint.pigment(stack);
			}
		});

		// Menu slots 2 to 28 map to inventory indices 9 to 35, and menu slots 29 to 37 map to
		// hotbar indices 0 to 8 on the row at y 196.
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				addSlot(new Slot(inv, col + row * 9 + 9, 23 + col * 18, 136 + row * 18));
			}
		}
		for (int col = 0; col < 9; col++) {
			addSlot(new Slot(inv, col, 23 + col * 18, 196));
		}
	}

	/** Покрашиваемая вещь — по ней определяется, какие кнопки сейчас живые. */
	public ItemStack armor() {
		return slots.get(ARMOR).getItem();
	}

	/**
	 * Готов ли стол нанести эту краску сейчас. Ту же проверку делает
	 * {@link #clickMenuButton} перед покраской.
	 */
	public boolean canApply(Player who, CarbonPaint paint) {
		ItemStack piece = armor();
		if (!CarbonPaint.paintable(piece)) return false;
		// Покрашено этой — перекрашивать незачем.
		if (CarbonPaint.of(piece) == paint) return false;
		// Краска без красителя — бесплатно; в креативе — любая.
		return paint.dye == null
				|| who.getAbilities().instabuild
				|| paint.takes(slots.get(DYE).getItem());
	}

	@Override
	public boolean clickMenuButton(Player who, int id) {
		// Ids outside the enum's range are rejected before values() is indexed.
		if (id < 0 || id >= CarbonPaint.values().length) return false;
		CarbonPaint paint = CarbonPaint.values()[id];
		if (!canApply(who, paint)) return false;

		paint.apply(armor());

		if (paint.dye != null && !who.getAbilities().instabuild) {
			ItemStack dye = slots.get(DYE).getItem();
			// Повреждаемый краситель тратит единицу прочности, последнюю — вместе с предметом.
			if (dye.isDamageableItem() && dye.getDamageValue() + 1 < dye.getMaxDamage()) {
				// With a max damage of 64, a dye at 62 goes to 63; at 63 the next use would reach
				// 64, so the stack shrinks instead.
				dye.setDamageValue(dye.getDamageValue() + 1);
			} else {
				dye.shrink(1);
			}
		}
		// This fires slotsChanged, so the new paint and the spent dye reach the client.
		box.setChanged();

		// The NULL access does nothing here, so only the server plays the sound.
		access.execute((level, pos) -> level.playSound(null, pos,
				AzPaint.PAINT_SOUND.get(), SoundSource.BLOCKS, 0.8F, 1F));
		return true;
	}

	@Override
	public ItemStack quickMoveStack(Player who, int index) {
		Slot slot = slots.get(index);
		if (!slot.hasItem()) return ItemStack.EMPTY;
		ItemStack stack = slot.getItem();
		ItemStack copy = stack.copy();

		int end = slots.size();
		// Table slots go back to the inventory, filled from the end, so the hotbar is tried first.
		if (index <= DYE) {
			if (!moveItemStackTo(stack, DYE + 1, end, true)) return ItemStack.EMPTY;
		} else if (CarbonPaint.paintable(stack)) {
			if (!moveItemStackTo(stack, ARMOR, ARMOR + 1, false)) return ItemStack.EMPTY;
		} else if (CarbonPaint.pigment(stack)) {
			if (!moveItemStackTo(stack, DYE, DYE + 1, false)) return ItemStack.EMPTY;
		} else {
			return ItemStack.EMPTY;
		}

		if (stack.isEmpty()) {
			slot.setByPlayer(ItemStack.EMPTY);
		} else {
			slot.setChanged();
		}
		// Returning the copy rather than EMPTY tells the caller that something moved.
		return copy;
	}

	@Override
	public void removed(Player who) {
		super.removed(who);
		// On close the server hands both table slots back to the player; the client's NULL access
		// skips this step.
		access.execute((level, pos) -> clearContainer(who, box));
	}

	@Override
	public boolean stillValid(Player who) {
		// The helper also requires the block at the access position to still be a paint table.
		return stillValid(access, who, AzPaint.PAINT_TABLE.get());
	}
}
