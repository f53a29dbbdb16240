/*
 * Shows the reactor console's readings without any item slots: everything arrives as 104 synced
 * integers. The server passes the console and its live data, while the client finds the console
 * from a position in the open buffer and starts with empty data that syncing fills. Slots 0 to 22
 * are scalar readings, and slots 23 to 103 are the field map, row by row.
 */
package ru.zaldeto.azeotrope.menu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import ru.zaldeto.azeotrope.block.entity.ReactorConsoleBlockEntity;
import ru.zaldeto.azeotrope.registry.AzNuclear;

/**
 * Меню пульта ядерного реактора. Предметов нет: весь экран —
 * {@link ContainerData}, скалярные поля и за ними карта поля.
 */
public class FissionMenu extends AzMenu {

	private final ReactorConsoleBlockEntity console;
	private final ContainerData data;

	public FissionMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
		this(id, inv, resolve(inv, buf), new SimpleContainerData(104));
	}

	public FissionMenu(int id, Inventory inv, ReactorConsoleBlockEntity console, ContainerData data) {
		super(AzNuclear.FISSION_MENU.get(), id);
		this.console = console;
		this.data = data;
		// The count is checked before the data slots are registered, so data with fewer than 104
		// values fails at once.
		checkContainerDataCount(data, 104);
		playerInventory(inv);
		addDataSlots(data);
	}

	private static ReactorConsoleBlockEntity resolve(Inventory inv, RegistryFriendlyByteBuf buf) {
		BlockPos pos = buf.readBlockPos();
		BlockEntity be = inv.player.level().getBlockEntity(pos);
		if (be instanceof ReactorConsoleBlockEntity console) return console;
		// A stale position is an error rather than a screen with no console behind it.
		throw new IllegalStateException("[АЗЕОТРОП] Пульт реактора не найден по присланной позиции");
	}

	/** Сырое значение поля — чтобы иметь доступ ко всей полосе. */
	public int get(int slot) {
		return data.get(slot);
	}

	// --- скалярные поля ---

	/** Состояние сборки — какую страницу рисовать; 0 — собран. */
	public int state() {
		return data.get(0);
	}

	public boolean formed() {
		return state() == 0;
	}

	public int width() {
		return data.get(1);
	}

	public int height() {
		return data.get(2);
	}

	public int powerTenths() {
		return data.get(3);
	}

	public int temperature() {
		return data.get(4);
	}

	/** Реактивность — знаковая, передается в 16 битах. */
	public int rhoPcm() {
		// The cast sign-extends the low 16 bits, so a raw 65436 reads as -100 pcm.
		return (short) data.get(5);
	}

	public int xenonPercent() {
		return data.get(6);
	}

	public int rodTenths() {
		return data.get(7);
	}

	public int rodTargetTenths() {
		return data.get(8);
	}

	public boolean auto() {
		return data.get(9) != 0;
	}

	public int setpoint() {
		return data.get(10);
	}

	public boolean armed() {
		return data.get(11) != 0;
	}

	public boolean tripped() {
		return data.get(12) != 0;
	}

	public int poolTenths() {
		return data.get(13);
	}

	public int boiledTenths() {
		return data.get(14);
	}

	public int needTenths() {
		return data.get(15);
	}

	public int fuel() {
		return data.get(16);
	}

	public int rods() {
		return data.get(17);
	}

	public int decayTenths() {
		return data.get(18);
	}

	// --- выход ---

	/** Отпущенная мощность, ед./с. */
	public int output() {
		// The value is sent in hundreds: a raw 37 reads as 3700 units per second.
		return data.get(19) * 100;
	}

	/** Забуференная энергия, кЕд. */
	public int bufferK() {
		// The raw value is read as unsigned 16 bits, then scaled, so a raw 65535 gives 655350 kEd.
		return (data.get(21) & 0xFFFF) * 10;
	}

	/** Переданная машинам мощность, ед./с. */
	public int sent() {
		return data.get(22) * 100;
	}

	/** Буфер полон. */
	public boolean bufferFull() {
		// The buffer counts as full from 99000 kEd, which is a raw 9900: 9900 * 10 * 1000 =
		// 99000000.
		return bufferK() * 1000L >= 99000000L;
	}

	/** Время удержания, с; 0 — удержания нет. */
	public int hold() {
		return data.get(20);
	}

	// --- поле ---

	/** Ячейка (x, z) — 16 бит; вне поля — 0. */
	public int cell(int x, int z) {
		int w = width();
		if (x < 0 || z < 0 || x >= w || z >= height()) return 0;
		// Cells follow the scalars row by row: with width 9, cell (2, 1) is slot 23 + 1*9 + 2 =
		// 34, read as unsigned 16 bits.
		return data.get(23 + z * w + x) & 0xFFFF;
	}

	// --- ввод ---

	@Override
	public boolean clickMenuButton(Player player, int id) {
		// The console gives each id its meaning and reports whether the press was handled.
		return console.press(id);
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		return ItemStack.EMPTY;
	}

	@Override
	public boolean stillValid(Player player) {
		// The menu stays open only within 8 blocks of the console's center, since 64 is 8 squared.
		return !console.isRemoved()
				&& player.distanceToSqr(console.getBlockPos().getCenter()) <= 64;
	}
}
