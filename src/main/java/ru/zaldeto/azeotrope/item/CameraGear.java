package ru.zaldeto.azeotrope.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

import ru.zaldeto.azeotrope.photo.Filter;
import ru.zaldeto.azeotrope.photo.Lens;
import ru.zaldeto.azeotrope.photo.PhotoRec;
import ru.zaldeto.azeotrope.photo.Stage;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * The gear fitted to a camera, kept in the camera's container component.
 */
public final class CameraGear {

    /** slot indices in the camera's container */
    public static final int LENS = 0;
    public static final int FILTER = 1;
    public static final int PAPER = 2;
    public static final int SHOT = 3;
    public static final int CARD = 4;
    public static final int SIZE = 5;

    /** photos kept in the camera itself while no card is fitted */
    public static final int BUFFER = 8;

    private CameraGear() {
    }

    /** the camera's fitted gear as a container */
    public static SimpleContainer read(ItemStack camera) {
        SimpleContainer box = new SimpleContainer(SIZE);
        ItemContainerContents stored = camera.get(DataComponents.CONTAINER);
        if (stored != null) {
            // Gear missing from the component leaves empty stacks in those slots.
            stored.copyInto(box.getItems());
            // A filter of another camera filter item is swapped for the registered one.
            box.setItem(FILTER, CameraFilterItem.upgrade(box.getItem(FILTER)));
        }
        return box;
    }

    public static void write(ItemStack camera, SimpleContainer box) {
        camera.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(box.getItems()));
    }

    /** whether the slot will take the stack */
    public static boolean fits(int slot, ItemStack stack, boolean analog) {
        return switch (slot) {
            // A normal lens has no item, so only wide and tele stacks fit the slot.
            case LENS -> lensOf(stack) != null;
            case FILTER -> stack.getItem() instanceof CameraFilterItem;
            // An analog camera takes blank paper and a digital one takes instant film; only a
            // digital camera takes a card.
            case PAPER -> analog ? isBlankPaper(stack) : stack.is(AzItems.INSTANT_FILM.get());
            case CARD -> !analog && MemoryCardItem.is(stack);
            // The SHOT slot is never filled by hand.
            default -> false;
        };
    }

    /** the photos on the fitted card, or in the camera itself while no card is fitted */
    public static List<PhotoRec> memory(ItemStack camera, SimpleContainer box) {
        ItemStack card = box.getItem(CARD);
        return PhotoRec.of(card.isEmpty() ? camera : card);
    }

    /** whether a card is fitted and has no room left */
    public static boolean cardFull(SimpleContainer box) {
        ItemStack card = box.getItem(CARD);
        return !card.isEmpty() && MemoryCardItem.full(card);
    }

    /**
     * stores the photo on the fitted card, or in the camera itself while no card is fitted, dropping the oldest
     * photos there to stay under BUFFER
     */
    public static void remember(ItemStack camera, SimpleContainer box, PhotoRec rec) {
        ItemStack card = box.getItem(CARD);
        if (!card.isEmpty()) {
            MemoryCardItem.add(card, List.of(rec));
            // The card is set back into its slot after it changes so the container holds the
            // updated stack.
            box.setItem(CARD, card);
            return;
        }
        List<PhotoRec> now = new ArrayList<>(PhotoRec.of(camera));
        // Oldest photos go first until one place is free, so at most BUFFER (8) are kept after the
        // add.
        while (now.size() >= BUFFER) {
            now.remove(0);
        }
        now.add(rec);
        PhotoRec.put(camera, now);
    }

    /** cyanotype paper, or a photo or colour sheet that is still blank */
    public static boolean isBlankPaper(ItemStack stack) {
        if (stack.is(AzItems.CYANOTYPE_PAPER.get())) {
            return true;
        }
        if (!stack.is(AzItems.PHOTO_SHEET.get()) && !stack.is(AzItems.COLOUR_SHEET.get())) {
            return false;
        }
        // Photo and colour sheets count only while still at the blank stage.
        return PhotoSheetItem.stage(stack) == Stage.BLANK;
    }

    /** the lens this stack is, or null for anything else that could sit in its slot */
    public static Lens lensOf(ItemStack stack) {
        if (stack.is(AzItems.LENS_WIDE.get())) {
            return Lens.WIDE;
        }
        if (stack.is(AzItems.LENS_TELE.get())) {
            return Lens.TELE;
        }
        return null;
    }

    public static Lens lens(SimpleContainer box) {
        Lens fitted = lensOf(box.getItem(LENS));
        // An empty or unknown lens slot gives the normal lens.
        return fitted == null ? Lens.NORMAL : fitted;
    }

    public static Filter filter(SimpleContainer box) {
        ItemStack stack = box.getItem(FILTER);
        return stack.getItem() instanceof CameraFilterItem ? Filter.of(CameraFilterItem.rgb(stack)) : Filter.NONE;
    }

}
