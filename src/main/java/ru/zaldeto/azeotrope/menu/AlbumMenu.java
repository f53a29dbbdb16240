package ru.zaldeto.azeotrope.menu;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;

import ru.zaldeto.azeotrope.item.AlbumData;
import ru.zaldeto.azeotrope.item.AlbumItem;
import ru.zaldeto.azeotrope.network.AlbumSavePayload;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.registry.AzMenus;
import ru.zaldeto.azeotrope.registry.AzSounds;

/** Open album: frames are placed freely on the pages of a spread. */
public class AlbumMenu extends AbstractContainerMenu {
	/** Server-side operation; see {@link #act(Player, int, int, int, float, float)}. */
	public static final int OP_PLACE = 0;
	public static final int OP_TAKE = 1;
	public static final int OP_ADD_PAGE = 2;
	public static final int OP_RETURN = 3;
	public static final int OP_UNTAKE = 4;
	public static final int OP_REMOVE_PAGE = 5;
	public static final int OP_DROP_PAGE = 6;
	public static final int OP_UNDROP_PAGE = 7;
	public static final int OP_DYE = 8;
	public static final int OP_UNDYE = 9;

	/** A frame set aside by OP_DROP_PAGE, kept for OP_UNDROP_PAGE to put it back. */
	public record Dropped(int index, AlbumData.Placed placed) {}

	private final InteractionHand hand;
	private final ItemStack album;
	private final Inventory inventory;
	/** All placed frames, kept in the menu and written whole into the album. */
	private final java.util.List<AlbumData.Placed> photos = new java.util.ArrayList<>();
	private int pages;
	private String title;
	/** Frames taken from the album and not put back yet, for OP_UNTAKE. */
	private final java.util.Deque<ItemStack> taken = new java.util.ArrayDeque<>();
	/** Pages pulled out by OP_DROP_PAGE, newest first; each entry holds its frames and their indices,
	 *  so OP_UNDROP_PAGE can put the whole page back where it was. */
	private final java.util.Deque<java.util.List<Dropped>> dropped = new java.util.ArrayDeque<>();

	public AlbumMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
		// The opening buffer carries one boolean: true for the main hand, false for the off hand.
		this(id, inv, buf.readBoolean() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
	}

	public AlbumMenu(int id, Inventory inv, InteractionHand hand) {
		super(AzMenus.ALBUM.get(), id);
		this.hand = hand;
		this.inventory = inv;
		// The menu keeps the very stack object in the hand, so every write() lands on the held
		// album and stillValid can compare by identity.
		this.album = inv.player.getItemInHand(hand);
		AlbumData data = AlbumData.of(album);
		this.pages = data.pages();
		this.photos.addAll(data.photos());
		this.title = data.title();

		// Only a main-hand album sits in a hotbar slot, so that slot gets locked; -1 matches no
		// column and leaves the whole hotbar normal for an off-hand album.
		int locked = hand == InteractionHand.MAIN_HAND ? inv.selected : -1;
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				// Slot indices 9..35 are the main inventory rows; the hotbar, 0..8, goes in last,
				// 58 pixels under the first row.
				addSlot(new Slot(inv, col + row * 9 + 9, INV_X + col * 18, INV_Y + row * 18));
			}
		}
		for (int col = 0; col < 9; col++) {
			addSlot(col == locked
				? new Locked(inv, col, INV_X + col * 18, INV_Y + 58)
				: new Slot(inv, col, INV_X + col * 18, INV_Y + 58));
		}
	}

	/** Hand holding the album. */
	public InteractionHand hand() {
		return hand;
	}

	public ItemStack album() {
		return album;
	}

	/**
	 * Runs an album operation on the server; validated there, position set by the client.
	 * The photos list is carried in the menu and written into the album after every operation.
	 */
	public void act(Player who, int op, int index, int page, float x, float y) {
		switch (op) {
			case OP_PLACE -> {
				ItemStack carried = getCarried();
				// Sixty-four frames across the whole album is the cap, and a frame may only go on
				// an existing page.
				if (!AlbumItem.fits(carried) || page < 0 || page >= pages || photos.size() >= 64) {
					return;
				}
				ItemStack frame = carried.split(1);
				setCarried(carried);
				// The frame starts centred at half scale, and moved() then applies the client's
				// page and position with rotation 0 and scale 0.5.
				photos.add(new AlbumData.Placed(page, 0.5F, 0.5F, 0, 0.5F, frame).moved(page, x, y, 0, 0.5F));
				who.level().playSound(null, who.getX(), who.getY(), who.getZ(),
					AzSounds.ALBUM_PASTE.get(), SoundSource.PLAYERS, 0.8F, 1.0F);
			}
			case OP_TAKE -> {
				if (!getCarried().isEmpty() || index < 0 || index >= photos.size()) {
					return;
				}
				ItemStack frame = photos.remove(index).photo();
				// A copy is kept, so later changes to the carried stack don't alter the record
				// that OP_UNTAKE matches against.
				taken.push(frame.copy());
				setCarried(frame);
			}
			case OP_ADD_PAGE -> {
				if (pages >= 16) {
					return;
				}
				// Creative players add pages for free; everyone else needs one album leaf from the
				// inventory.
				if (!who.getAbilities().instabuild && !takeLeaf()) {
					return;
				}
				pages++;
			}
			case OP_RETURN -> {
				if (index < 0 || index >= photos.size()) {
					return;
				}
				ItemStack frame = photos.remove(index).photo();
				if (!who.getInventory().add(frame)) {
					who.drop(frame, false);
				}
			}
			case OP_UNTAKE -> {
				// Untake needs a page to put the frame on and room under the 64-frame cap; the
				// frame must still be held or carried.
				if (taken.isEmpty() || page < 0 || page >= pages || photos.size() >= 64) {
					return;
				}
				ItemStack want = taken.peek();
				ItemStack found = takeMatching(want);
				if (found.isEmpty()) {
					return;
				}
				// The record is popped only after a matching frame was found, so a failed try
				// leaves it for the next one.
				taken.pop();
				photos.add(new AlbumData.Placed(page, 0.5F, 0.5F, 0, 0.5F, found).moved(page, x, y, 0, 0.5F));
			}
			case OP_REMOVE_PAGE -> {
				if (pages <= 0) {
					return;
				}
				int last = pages - 1;
				// The last page is removable only when it is empty.
				if (photos.stream().anyMatch(placed -> placed.page() == last)) {
					return;
				}
				pages--;
				if (!who.getAbilities().instabuild) {
					ItemStack leaf = new ItemStack(AzItems.ALBUM_LEAF.get());
					if (!who.getInventory().add(leaf)) {
						who.drop(leaf, false);
					}
				}
			}
			case OP_DROP_PAGE -> {
				// The whole last page goes to the inventory in one move.
				if (pages <= 0) {
					return;
				}
				int last = pages - 1;
				java.util.List<Dropped> gone = new java.util.ArrayList<>();
				// Indices are collected in ascending order, which the reverse removal loop below
				// depends on.
				for (int i = 0; i < photos.size(); i++) {
					if (photos.get(i).page() == last) {
						gone.add(new Dropped(i, photos.get(i)));
					}
				}
				// Remove from the back first, so the recorded indices stay valid.
				for (int i = gone.size() - 1; i >= 0; i--) {
					photos.remove(gone.get(i).index());
				}
				// Frames that don't fit drop next to the player.
				for (Dropped d : gone) {
					// Copies go to the player, while the Dropped records keep the originals as
					// templates for the undo match.
					ItemStack frame = d.placed().photo().copy();
					if (!who.getInventory().add(frame)) {
						who.drop(frame, false);
					}
				}
				dropped.push(gone);
				pages--;
				if (!who.getAbilities().instabuild) {
					ItemStack leaf = new ItemStack(AzItems.ALBUM_LEAF.get());
					if (!who.getInventory().add(leaf)) {
						who.drop(leaf, false);
					}
				}
			}
			case OP_UNDROP_PAGE -> {
				if (dropped.isEmpty() || pages >= 16) {
					return;
				}
				if (!who.getAbilities().instabuild && !takeLeaf()) {
					return;
				}
				java.util.List<Dropped> back = dropped.pop();
				// The restored page is always the new last page, whatever page number the frames
				// had before.
				int restored = pages;
				pages++;
				for (Dropped d : back) {
					if (photos.size() >= 64) {
						break;
					}
					// Undo only places a frame the player still has, taking exactly a stack-equal one.
					ItemStack frame = takeMatching(d.placed().photo());
					if (frame.isEmpty()) {
						continue;
					}
					AlbumData.Placed p = d.placed();
					// The saved index is clamped to the current list size, because frames placed
					// or removed since then may have shortened the list.
					photos.add(Math.min(d.index(), photos.size()),
						new AlbumData.Placed(restored, p.x(), p.y(), p.rot(), p.scale(), frame));
				}
			}
			case OP_DYE -> {
				// Only the low 24 bits are used as the colour; the index argument carries the RGB
				// value for this operation.
				int rgb = index & 0xFFFFFF;
				if (AlbumItem.dyed(album) && AlbumItem.cover(album) == rgb) {
					return; // same colour: don't burn dye on a no-op
				}
				if (!who.getAbilities().instabuild) {
					if (!takeDye(AlbumItem.nearestDye(rgb))) {
						return;
					}
				}
				album.set(DataComponents.DYED_COLOR, new DyedItemColor(rgb, false));
			}
			case OP_UNDYE -> {
				if (!AlbumItem.dyed(album)) {
					return;
				}
				album.remove(DataComponents.DYED_COLOR);
			}
			default -> {
				return;
			}
		}
		// Every branch that gets this far has changed state; the early returns skip the write and
		// the sync.
		write();
		broadcastChanges();
	}

	/** Gives back one frame equal to {@code want}: carried stack first, then inventory. */
	private ItemStack takeMatching(ItemStack want) {
		ItemStack carried = getCarried();
		if (net.minecraft.world.item.ItemStack.isSameItemSameComponents(carried, want)) {
			ItemStack one = carried.split(1);
			setCarried(carried);
			return one;
		}
		// The search runs over every inventory slot, armour and off hand included, and splits off
		// the first stack that matches.
		for (int i = 0; i < inventory.getContainerSize(); i++) {
			ItemStack stack = inventory.getItem(i);
			// The album stack itself is skipped, so a frame that equals the album item is never
			// split off from it.
			if (stack != album && net.minecraft.world.item.ItemStack.isSameItemSameComponents(stack, want)) {
				ItemStack one = stack.split(1);
				inventory.setChanged();
				return one;
			}
	}
		return ItemStack.EMPTY;
	}

	/** Consumes one dye of the given colour from the inventory. */
	private boolean takeDye(DyeColor colour) {
		DyeItem item = DyeItem.byColor(colour);
		for (int i = 0; i < inventory.getContainerSize(); i++) {
			ItemStack stack = inventory.getItem(i);
			if (stack.is(item)) {
				stack.shrink(1);
				inventory.setChanged();
				return true;
			}
		}
		return false;
	}

	private boolean takeLeaf() {
		for (int i = 0; i < inventory.getContainerSize(); i++) {
			ItemStack stack = inventory.getItem(i);
			if (stack.is(AzItems.ALBUM_LEAF.get())) {
				stack.shrink(1);
				inventory.setChanged();
				return true;
			}
		}
		return false;
	}

	/**
	 * Saves the gallery: frame positions/rotation/scale and the title.
	 * Pages are clamped to the server's page count.
	 */
	public void save(String newTitle, List<AlbumSavePayload.Layout> layout) {
		// Positions are applied only when the client's list is the same length as the server's;
		// otherwise only the title changes.
		if (layout.size() == photos.size()) {
			for (int i = 0; i < photos.size(); i++) {
				AlbumSavePayload.Layout at = layout.get(i);
				// Clamping keeps the page in 0..pages-1. With pages 0 this gives max(0, -1) = 0.
				int page = Math.max(0, Math.min(pages - 1, at.page())); // only a real page
				photos.set(i, photos.get(i).moved(page, at.x(), at.y(), at.rot(), at.scale()));
			}
		}
		String clean = newTitle == null ? "" : newTitle.strip();
		// The title is stripped and then cut to 32 characters, so "  abc  " becomes "abc".
		title = clean.length() > 32 ? clean.substring(0, 32) : clean;
		write();
	}

	/** Writes the current state into the album stack; the whole list in one call. */
	private void write() {
		AlbumData.write(album, new AlbumData(title, pages, java.util.List.copyOf(photos)));
	}

	@Override
	public ItemStack quickMoveStack(Player who, int index) {
		return ItemStack.EMPTY; // photos go into the album by click only
	}

	@Override
	public boolean stillValid(Player who) {
		ItemStack inHand = who.getItemInHand(hand);
		// Matching by identity closes the menu once the held stack is swapped for another object,
		// even an equal one.
		return !inHand.isEmpty() && inHand == album;
	}

	/** The album hand slot: taking it would close the menu mid-edit. */
	private static final class Locked extends Slot {
		Locked(Inventory container, int slot, int x, int y) {
			super(container, slot, x, y);
		}

		@Override
		public boolean mayPickup(Player player) {
			return false;
		}

		@Override
		public boolean mayPlace(ItemStack stack) {
			return false;
		}
	}

	/** Fixed page size. */
	public static final int PAGE_W = 118;
	public static final int PAGE_H = 146;
	/** Spine between the pages. */
	public static final int SPINE = 6;
	/** Cover margin. */
	public static final int COVER = 8;
	/** Texture width. */
	public static final int IMAGE_W = 300;
	/** Page position inside the texture. */
	public static final int PAGES_X = 29;
	public static final int PAGES_Y = 26;
	/** Player inventory position; the album hand slot is a Locked one. */
	public static final int INV_X = 70;
	public static final int INV_Y = 192;
	public static final int HOTBAR_Y = 250;
	public static final int IMAGE_H = HOTBAR_Y + 20;
}
