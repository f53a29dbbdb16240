/*
 * Builds the working window for a camera held in one hand. The gear container is read from the
 * held stack's components and shown through GearSlot instances, each of which writes the whole
 * container back into the camera on every change; the player-inventory slots come after the gear
 * slots. On the server, whatever sits in gear slot 3 is handed out when the menu opens. On digital
 * cameras the buttons set the photo format, which reaches the client through a DataSlot, or, on
 * the server only, print the last shot or move it to the card. The menu stays open only while the
 * same stack instance stays in the same hand, and closing it saves once more.
 */
package ru.zaldeto.azeotrope.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.item.CameraGear;
import ru.zaldeto.azeotrope.item.CameraItem;
import ru.zaldeto.azeotrope.photo.PhotoFormat;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzMenus;

/**
 * Рабочее окно камеры.
 *
 * Камера живёт в руке (главной или второй — {@link #hand}), а не в отдельном
 * предметном слоте. Контейнер {@link #gear} хранится в компонентах самой камеры,
 * поэтому сохраняется на каждое изменение слота и при закрытии.
 *
 * Печать и перенос на карту — через {@link #clickMenuButton}, только на сервере.
 */
public class CameraMenu extends AzMenu {
    /**
     * Cycles to the format after the one stored on the camera, via PhotoFormat.next().
     */
    public static final int BUTTON_FORMAT = 0;
    /** {@code BUTTON_SET_FORMAT + индекс} — выбор формата сразу (не переключение по кругу). */
    public static final int BUTTON_SET_FORMAT = 10;
    /** Печать последнего снимка и перенос на карту. */
    public static final int BUTTON_PRINT = 20;
    /**
     * Moves the last shot to the card through CameraItem.moveToCard; acts only for a ServerPlayer,
     * like BUTTON_PRINT.
     */
    public static final int BUTTON_TO_CARD = 21;

    private static final int LENS_X = 50;
    private static final int LENS_Y = 52;
    /** У аналоговой камеры фильтр стоит по X слота {@link #PAPER_X}. */
    private static final int FILTER_X = 96;
    private static final int FILTER_Y = 38;
    private static final int PAPER_X = 108;
    private static final int PAPER_Y = 72;
    private static final int CARD_X = 16;
    private static final int CARD_Y = 74;

    private final InteractionHand hand;
    /**
     * The exact stack instance taken from the hand: stillValid compares by identity, so swapping
     * in another stack, even an equal one, closes the menu.
     */
    private final ItemStack camera;
    private final SimpleContainer gear;
    /**
     * An analog camera gets no card slot (gear index 4), has its gear slot 1 moved to PAPER_X,
     * accepts no buttons and always reports SQUARE.
     */
    private final boolean analog;
    /**
     * Holds the format ordinal for syncing; it is registered as a data slot only for digital
     * cameras.
     */
    private final DataSlot format = DataSlot.standalone();

    /**
     * Client-side constructor: the first boolean picks the hand (true means main hand) and the
     * second is the analog flag, so the opening side must write them in that order.
     */
    public CameraMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        this(id, playerInventory, buf.readBoolean() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND,
                buf.readBoolean());
    }

    public CameraMenu(int id, Inventory playerInventory, InteractionHand hand) {
        // Server-side constructor: derives the analog flag from the stack currently in that hand.
        this(id, playerInventory, hand, CameraItem.analog(playerInventory.player.getItemInHand(hand)));
    }

    private CameraMenu(int id, Inventory playerInventory, InteractionHand hand, boolean analog) {
        super(AzMenus.CAMERA.get(), id);
        this.hand = hand;
        this.analog = analog;
        this.camera = playerInventory.player.getItemInHand(hand);
        // Everything in this menu works on this one container, so it is read before any slot is
        // built.
        gear = CameraGear.read(camera);
        // На сервере содержимое слота 3 при открытии отдаётся игроку (или выбрасывается).
        if (!playerInventory.player.level().isClientSide) {
            // removeItemNoUpdate does not call setChanged on the container, so save() below is
            // what writes the emptied slot 3 back into the camera.
            ItemStack inside = gear.removeItemNoUpdate(3);
            if (!inside.isEmpty()) {
                // addItem returns false when the stack does not fit completely; the part still
                // left in the stack is dropped at the player.
                if (!playerInventory.player.addItem(inside)) {
                    playerInventory.player.drop(inside, false);
                }
                save();
            }
        }

        // Menu indices 0–2 map to gear indices 0–2, but the card slot is menu index 3 and gear
        // index 4; quickMoveStack works on menu indices.
        addSlot(new GearSlot(gear, 0, LENS_X, LENS_Y, analog, this::save));
        addSlot(new GearSlot(gear, 1, analog ? PAPER_X : FILTER_X, FILTER_Y, analog, this::save));
        addSlot(new GearSlot(gear, 2, PAPER_X, PAPER_Y, analog, this::save));
        if (!analog) {
            addSlot(new GearSlot(gear, 4, CARD_X, CARD_Y, false, this::save));
        }

        playerInventory(playerInventory);
        if (!analog) {
            // Starts from the format stored on the camera stack.
            format.set(CameraItem.format(camera).ordinal());
            addDataSlot(format);
        }
    }

    public SimpleContainer gear() { return gear; }
    public ItemStack camera() { return camera; }
    public boolean analog() { return analog; }
    public int gearSlots() { return machineSlots; }
    public InteractionHand hand() { return hand; }

    /** Текущий формат; аналоговая — всегда квадратная. */
    public PhotoFormat format() {
        // floorMod maps any synced value into the range of PhotoFormat, so a value such as -1
        // picks the last format instead of throwing.
        return analog ? PhotoFormat.SQUARE
                : PhotoFormat.values()[Math.floorMod(format.get(), PhotoFormat.values().length)];
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Also rejects clicks once the camera has left the hand the menu was opened with.
        if (analog || !stillValid(player)) return false;
        if ((id == BUTTON_PRINT || id == BUTTON_TO_CARD) && player instanceof ServerPlayer sp) {
            if (id == BUTTON_PRINT) CameraItem.printLast(sp, camera, gear);
            else CameraItem.moveToCard(sp, camera, gear);
            // The CameraItem calls may change the gear, so the container is written back right
            // after them.
            save();
            return true;
        }
        // Example: id 12 gives direct 2, the third format; ids below 10 give a negative direct and
        // fall through to the BUTTON_FORMAT check.
        int direct = id - BUTTON_SET_FORMAT;
        if (direct >= 0 && direct < PhotoFormat.values().length) {
            PhotoFormat chosen = PhotoFormat.values()[direct];
            // The stack component is the stored value and the DataSlot is what the client reads,
            // so both are updated together.
            camera.set(AzDataComponents.PHOTO_FORMAT.get(), chosen.id);
            format.set(chosen.ordinal());
            return true;
        }
        if (id != BUTTON_FORMAT) return false;
        PhotoFormat next = CameraItem.format(camera).next();
        camera.set(AzDataComponents.PHOTO_FORMAT.get(), next.id);
        format.set(next.ordinal());
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // From the player side, only the first camera slot whose mayPlace accepts the stack is
        // tried; if that slot cannot take it, nothing moves, even when a later slot could.
        if (index >= machineSlots) {
            // В первый же подходящий слот камеры.
            int target = -1;
            for (int i = 0; i < machineSlots; i++) {
                if (slots.get(i).mayPlace(stack)) { target = i; break; }
            }
            if (target < 0 || !moveItemStackTo(stack, target, target + 1, false)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, machineSlots, end(), true)) {
            return ItemStack.EMPTY;
        }
        // Both set and setChanged reach GearSlot.setChanged on camera slots, so the source slot's
        // change is saved too.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }

    /** Камера должна остаться в этой же руке. */
    @Override
    public boolean stillValid(Player player) {
        ItemStack inHand = player.getItemInHand(hand);
        return !inHand.isEmpty() && inHand == camera;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // A final write so the camera stack holds the gear as it was when the window closed.
        save();
    }

    private void save() {
        CameraGear.write(camera, gear);
    }

    /** Слот снаряжения камеры: допуск по {@link CameraGear#fits}, сохранение при каждом изменении. */
    private static class GearSlot extends Slot {
        private final int index;
        private final boolean analog;
        private final Runnable save;

        GearSlot(SimpleContainer container, int index, int x, int y, boolean analog, Runnable save) {
            super(container, index, x, y);
            this.index = index;
            this.analog = analog;
            this.save = save;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Acceptance depends on the gear index and the analog flag, not on the slot's position
            // in the menu.
            return CameraGear.fits(index, stack, analog);
        }

        @Override
        public int getMaxStackSize() {
            // Слот 2 — до 16 штук, остальные — по одному.
            return index == 2 ? 16 : 1;
        }

        @Override
        public void setChanged() {
            super.setChanged();
            // Saving here on each change keeps the camera's component in step with the container.
            save.run();
        }
    }
}
