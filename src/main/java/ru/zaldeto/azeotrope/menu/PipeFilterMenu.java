package ru.zaldeto.azeotrope.menu;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

import ru.zaldeto.azeotrope.item.PipeFilterItem;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzMenus;

/**
 * Меню фильтра трубы.
 * <p>
 * 9 слотов-образцов и кнопка выбора режима. В образцах лежат
 * <b>копии</b> предметов по одной штуке. Клики по образцам
 * обрабатывает {@link #clicked}: настоящие предметы туда не попадают.
 */
public class PipeFilterMenu extends AbstractContainerMenu {

	public static final int SAMPLES_X = 23;
	public static final int SAMPLES_Y = 78;

	/** Кнопка смены режима. {@link #blacklist()} говорит — каков он сейчас. */
	public static final int BUTTON_MODE = 0;

	/** Рука, в которой фильтр — единственное, к чему меню привязано. */
	private final InteractionHand hand;

	/** Сам фильтр из руки: на него пишутся образцы и режим. */
	private final ItemStack filter;
	private final SimpleContainer samples = new SimpleContainer(9);
	private final DataSlot black;

	/** Конструктор клиента: рука приходит в буфере. */
	public PipeFilterMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
		// true in the buffer means the main hand, false means the off hand.
		this(id, inv, buf.readBoolean() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
	}

	/** Открыть фильтр в руке. */
	public PipeFilterMenu(int id, Inventory inv, InteractionHand hand) {
		super(AzMenus.PIPE_FILTER.get(), id);
		this.hand = hand;
		// Keeps the very stack from the hand rather than a copy; write() changes it directly, and
		// stillValid compares by reference.
		this.filter = inv.player.getItemInHand(hand);

		NonNullList<ItemStack> list = NonNullList.withSize(9, ItemStack.EMPTY);
		filter.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyInto(list);
		// Fewer than 9 saved items leave the remaining samples empty.
		for (int i = 0; i < list.size(); i++) samples.setItem(i, list.get(i));

		black = DataSlot.standalone();
		// The mode is sent to the client through the DataSlot so that the button shows the current
		// state.
		black.set(PipeFilterItem.blacklist(filter) ? 1 : 0);
		addDataSlot(black);

		for (int i = 0; i < 9; i++) {
			addSlot(new Sample(samples, i, SAMPLES_X + i * 18, SAMPLES_Y));
		}

		// Слот хотбара, где лежит фильтр из главной руки, заблокирован.
		int locked = hand == InteractionHand.MAIN_HAND ? inv.selected : -1;
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				addSlot(new Slot(inv, col + row * 9 + 9, SAMPLES_X + col * 18, 136 + row * 18));
			}
		}
		for (int col = 0; col < 9; col++) {
			int x = SAMPLES_X + col * 18;
			addSlot(col == locked ? new Locked(inv, col, x, 196) : new Slot(inv, col, x, 196));
		}
	}

	/** Включен ли режим черного списка. */
	public boolean blacklist() {
		return black.get() != 0;
	}

	@Override
	public boolean clickMenuButton(Player who, int id) {
		if (id != BUTTON_MODE) return false;
		black.set(blacklist() ? 0 : 1);
		write();
		return true;
	}

	@Override
	public void clicked(int slotId, int button, ClickType type, Player who) {
		// Клик по образцу ставит копию предмета с курсора или, при пустом
		// курсоре, очищает образец; сам предмет остается на курсоре.
		if (slotId >= 0 && slotId < 9) {
			// Other click types on a sample (swap, throw, drag and so on) are simply ignored
			// without going to super, so real items cannot get into the samples.
			if (type == ClickType.PICKUP || type == ClickType.QUICK_MOVE) {
				ItemStack carried = getCarried();
				samples.setItem(slotId, carried.isEmpty()
						? ItemStack.EMPTY
						: carried.copyWithCount(1));
				write();
			}
			return;
		}
		super.clicked(slotId, button, type, who);
	}

	@Override
	public ItemStack quickMoveStack(Player who, int index) {
		// Шифт-клик по слоту инвентаря копирует предмет в свободный образец.
		if (index < 9) return ItemStack.EMPTY;
		ItemStack stack = slots.get(index).getItem();

		// Сам фильтр в образцы не попадает.
		if (stack.isEmpty() || stack == filter) return ItemStack.EMPTY;

		// Такой образец уже есть — повтор не добавляется.
		for (int i = 0; i < 9; i++) {
			// isSameItem compares only the item type, without components, so two copies differing
			// only in data count as duplicates.
			if (ItemStack.isSameItem(samples.getItem(i), stack)) return ItemStack.EMPTY;
		}

		// With all 9 samples taken the item is not added; the method always returns EMPTY, so
		// nothing moves out of the inventory.
		for (int i = 0; i < 9; i++) {
			if (samples.getItem(i).isEmpty()) {
				samples.setItem(i, stack.copyWithCount(1));
				write();
				break;
			}
		}
		return ItemStack.EMPTY;
	}

	/** Записать образцы и режим на фильтр. */
	private void write() {
		NonNullList<ItemStack> list = NonNullList.withSize(9, ItemStack.EMPTY);
		for (int i = 0; i < list.size(); i++) list.set(i, samples.getItem(i));
		filter.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(list));
		// Флаг хранится только у черного списка.
		if (blacklist()) filter.set(AzDataComponents.FILTER_BLACKLIST.get(), true);
		else filter.remove(AzDataComponents.FILTER_BLACKLIST.get());
	}

	@Override
	public boolean stillValid(Player who) {
		// Пропал фильтр из руки — меню тоже: писать некуда.
		ItemStack inHand = who.getItemInHand(hand);
		// Compared by reference: if the stack in the hand was swapped for another, even an
		// identical one, the menu closes.
		return !inHand.isEmpty() && inHand == filter;
	}

	/** Образец: показывает предмет, взять его нельзя. */
	private static final class Sample extends Slot {
		Sample(SimpleContainer box, int index, int x, int y) {
			super(box, index, x, y);
		}

		@Override
		public boolean mayPickup(Player who) {
			return false;
		}

		@Override
		public boolean mayPlace(ItemStack stack) {
			return false;
		}
	}

	/** Слот хотбара с открытым фильтром: ни взять, ни положить. */
	private static final class Locked extends Slot {
		Locked(Inventory inv, int index, int x, int y) {
			super(inv, index, x, y);
		}

		@Override
		public boolean mayPickup(Player who) {
			return false;
		}

		@Override
		public boolean mayPlace(ItemStack stack) {
			return false;
		}
	}
}
