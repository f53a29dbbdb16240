package ru.zaldeto.azeotrope.menu;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.block.TerminalControllerBlock;
import ru.zaldeto.azeotrope.item.MemoryCardItem;
import ru.zaldeto.azeotrope.network.PhotoArchiveSyncPayload;
import ru.zaldeto.azeotrope.photo.PhotoArchive;
import ru.zaldeto.azeotrope.photo.PhotoRec;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.registry.AzMenus;

/**
 * Меню Фотоархива — файловый менеджер к терминалу.
 * <p>
 * Коробка из двух слотов свое содержимое не хранит: при закрытии
 * оно возвращается игроку, а не исчезает молча.
 * <p>
 * Список фото в нем не лежит — он живет в {@link PhotoArchive}, и
 * сервер присылает его клиенту при открытии и после каждой операции.
 */
public class PhotoArchiveMenu extends AzMenu {

	/** Слот карты памяти. */
	public static final int CARD = 0;

	/** Слот пленки для печати. */
	public static final int FILM = 1;

	// Слоты стоят вдоль правого края экрана.
	public static final int CARD_X = 172;
	public static final int CARD_Y = 20;

	public static final int FILM_X = 172;
	public static final int FILM_Y = 92;

	/** Выгрузить фото с карты в хранилище. */
	public static final int OP_UPLOAD = 0;

	/** Стереть карту. */
	public static final int OP_CLEAR = 1;

	/** Записать выбранное из хранилища на карту. */
	public static final int OP_TO_CARD = 2;

	/** Напечатать выбранное. */
	public static final int OP_PRINT = 3;

	/** Удалить из хранилища выбранное. */
	public static final int OP_DELETE = 4;

	/** Квадрат дальности, дальше которой от терминала меню закрывается. */
	private static final double REACH_SQR = 64.0;

	private final BlockPos pos;
	private final SimpleContainer box = new SimpleContainer(2);

	/** Копия хранилища для UI — обновляется пакетом. */
	private List<PhotoRec> photos;

	/** Конструктор клиента: сервер прислал позицию терминала и список фото. */
	public PhotoArchiveMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
		// Reading order: first the position, then the list; it has to match the order in which the
		// server writes the buffer.
		this(id, inv, buf.readBlockPos(),
				PhotoRec.LIST_STREAM_CODEC.decode(buf));
	}

	/** Конструктор сервера: тут известно, что показывать. */
	public PhotoArchiveMenu(int id, Inventory inv, BlockPos pos, List<PhotoRec> photos) {
		super(AzMenus.PHOTO_ARCHIVE.get(), id);
		this.pos = pos;
		// Copied into an immutable list, so outside changes to the argument do not reach the menu.
		this.photos = List.copyOf(photos);

		addSlot(new Slot(box, CARD, CARD_X, CARD_Y) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return MemoryCardItem.is(stack);
			}

			@Override
			public int getMaxStackSize() {
				return 1;
			}
		});
		addSlot(new Slot(box, FILM, FILM_X, FILM_Y) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return stack.is(AzItems.INSTANT_FILM.get());
			}
		});

		playerInventory(inv);
	}

	public List<PhotoRec> photos() {
		return photos;
	}

	/** Список пришел свежим — после открытия или операции. */
	public void setPhotos(List<PhotoRec> photos) {
		this.photos = List.copyOf(photos);
	}

	/** Что сейчас лежит в слоте карты. */
	public ItemStack card() {
		return box.getItem(CARD);
	}

	/**
	 * Операция из экрана. Индексы в {@code picked} — строки списка,
	 * такими их видит игрок.
	 */
	public void act(ServerPlayer player, int op, List<Integer> picked) {
		// Any operation is refused if the player has walked away or the terminal is no longer
		// formed.
		if (!stillValid(player)) return;
		PhotoArchive archive = PhotoArchive.get(player.serverLevel());
		ItemStack card = box.getItem(CARD);

		switch (op) {
			case OP_UPLOAD -> {
				if (card.isEmpty()) return;
				int added = archive.addAll(PhotoRec.of(card));
				say(player, Component.translatable("azeotrope.photo_archive.uploaded",
						added, archive.photos().size()), ChatFormatting.AQUA);
			}
			case OP_CLEAR -> {
				if (card.isEmpty()) return;
				PhotoRec.put(card, List.of());
				// Puts the same stack back into the slot so that the container registers the
				// change and broadcastChanges sends it out.
				box.setItem(CARD, card);
				say(player, Component.translatable("azeotrope.photo_archive.cleared"),
						ChatFormatting.AQUA);
			}
			case OP_TO_CARD -> {
				// chosen is computed before the empty-card check; with no card, or with an empty
				// selection, nothing happens and sync is not sent.
				List<PhotoRec> chosen = archive.pick(picked);
				if (card.isEmpty() || chosen.isEmpty()) return;
				int added = MemoryCardItem.add(card, chosen);
				box.setItem(CARD, card);
				int now = PhotoRec.of(card).size();
				say(player, Component.translatable("azeotrope.photo_archive.to_card",
								added, now, MemoryCardItem.capacity(card)),
						(added < chosen.size() && MemoryCardItem.full(card))
								? ChatFormatting.GOLD : ChatFormatting.AQUA);
			}
			case OP_PRINT -> {
				List<PhotoRec> chosen = archive.pick(picked);
				if (chosen.isEmpty()) return;
				// Одна пленка на отпечаток, пока пленка не кончится.
				ItemStack film = box.getItem(FILM);
				int printed = 0;
				for (PhotoRec photo : chosen) {
					// Photos beyond the amount of film are not printed, so printed < chosen.size()
					// turns the message gold.
					if (film.isEmpty()) break;
					film.shrink(1);
					ItemStack print = photo.print();
					// Не влез в инвентарь — выпадает рядом с игроком.
					if (!player.addItem(print)) player.drop(print, false);
					printed++;
				}
				box.setItem(FILM, film);
				say(player, printed == 0
								? Component.translatable("azeotrope.photo_archive.no_film")
								: Component.translatable("azeotrope.photo_archive.printed", printed),
						printed < chosen.size() ? ChatFormatting.GOLD : ChatFormatting.AQUA);
			}
			// Delete sends no message, but it still goes through broadcastChanges and sync.
			case OP_DELETE -> archive.remove(picked);
			default -> {
				// An unknown op ends without broadcastChanges and without sync.
				return;
			}
		}

		broadcastChanges();
		sync(player);
	}

	/** Прислать игроку актуальный список. */
	public void sync(ServerPlayer player) {
		// The local copy is replaced by the current list from the archive before sending, so the
		// server's menu and the client see the same thing.
		this.photos = PhotoArchive.get(player.serverLevel()).photos();
		PacketDistributor.sendToPlayer(player, new PhotoArchiveSyncPayload(this.photos));
	}

	/** Сообщение над хотбаром. */
	private static void say(ServerPlayer player, Component text, ChatFormatting color) {
		player.displayClientMessage(text.copy().withStyle(color), true);
	}

	/** С какого терминала открыто меню. */
	public BlockPos terminalPos() {
		return pos;
	}

	@Override
	public boolean stillValid(Player player) {
		// Measured from the center of the terminal block: REACH_SQR of 64 is a radius of 8 blocks.
		if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > REACH_SQR) {
			return false;
		}
		BlockState state = player.level().getBlockState(pos);
		return state.getBlock() instanceof TerminalControllerBlock
				&& state.getValue(TerminalControllerBlock.FORMED);
	}

	@Override
	public void removed(Player player) {
		super.removed(player);
		// Unlike the painting table, this runs on both sides without a level-access check.
		clearContainer(player, box);
	}

	@Override
	public ItemStack quickMoveStack(Player who, int index) {
		Slot slot = slots.get(index);
		if (!slot.hasItem()) return ItemStack.EMPTY;
		ItemStack stack = slot.getItem();
		ItemStack original = stack.copy();

		if (index < machineSlots) {
			// Машинный слот — наружу в инвентарь.
			if (!moveItemStackTo(stack, machineSlots, end(), true)) return ItemStack.EMPTY;
		} else if (MemoryCardItem.is(stack)) {
			// Карта — в ее слот.
			if (!moveItemStackTo(stack, CARD, CARD + 1, false)) return ItemStack.EMPTY;
		} else if (stack.is(AzItems.INSTANT_FILM.get())) {
			if (!moveItemStackTo(stack, FILM, FILM + 1, false)) return ItemStack.EMPTY;
		} else {
			return ItemStack.EMPTY;
		}

		if (stack.isEmpty()) {
			slot.set(ItemStack.EMPTY);
		} else {
			slot.setChanged();
		}
		return original;
	}
}
