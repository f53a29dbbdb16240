/*
 * Menu for a charging host block entity. It adds five slots from the host's bay item handler (tool
 * at 0, armour at 1–4), adds upgrade slots when the host has a rack, then the player inventory,
 * then two data ints holding the stored energy. On the server those ints are read live from the
 * host as 16-bit halves; on the client a plain SimpleContainerData receives them and energy()
 * joins them again. The client constructor finds the host from a block position read from the
 * buffer.
 */
package ru.zaldeto.azeotrope.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import ru.zaldeto.azeotrope.energy.ChargeHost;
import ru.zaldeto.azeotrope.item.Chargeable;
import ru.zaldeto.azeotrope.registry.AzMenus;

/**
 * Меню подставки зарядки: слот инструмента, четыре слота брони
 * и, если у хоста есть держатель, слоты модулей.
 */
public class ChargingStandMenu extends AzMenu {
    /** Слот инструмента. */
    public static final int TOOL_X = 24;
    /** Слоты брони. */
    public static final int ARMOUR_X = 100;
    /**
     * Horizontal step between armour slots: slot i sits at ARMOUR_X + i * 20, so the fourth is at
     * 160.
     */
    public static final int ARMOUR_PITCH = 20;
    public static final int ROW_Y = 78;
    /** Силуэт пустого гнезда — тем же ассетом, что и в обычных инвентарях. */
    private static final ResourceLocation[] SILHOUETTES = {
            InventoryMenu.EMPTY_ARMOR_SLOT_HELMET, InventoryMenu.EMPTY_ARMOR_SLOT_CHESTPLATE,
            InventoryMenu.EMPTY_ARMOR_SLOT_LEGGINGS, InventoryMenu.EMPTY_ARMOR_SLOT_BOOTS};

    public static final int DATA_COUNT = 2;

    private final ChargeHost host;
    private final ContainerData data;

    public ChargingStandMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // Client side: the ints start at zero and are filled by synchronisation.
        this(id, playerInventory, resolve(playerInventory, buf), new SimpleContainerData(DATA_COUNT));
    }

    public ChargingStandMenu(int id, Inventory playerInventory, ChargeHost host) {
        // Server side: the data is a live view of the host, not a copy.
        this(id, playerInventory, host, reading(host));
    }

    /** Данные читаются прямо с хоста: запас энергии делится на две 16-битные половины. */
    private static ContainerData reading(ChargeHost host) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                int stored = host.chargeStored();
                // Vanilla sends container data as shorts, hence the split; example: 70000 is
                // 0x11170, giving 0x1170 (4464) at index 0 and 1 at index 1.
                return index == 0 ? stored & 0xFFFF : stored >>> 16;
            }

            @Override
            public void set(int index, int value) {
            }

            @Override
            public int getCount() {
                return DATA_COUNT;
            }
        };
    }

    public ChargingStandMenu(int id, Inventory playerInventory, ChargeHost host, ContainerData data) {
        super(AzMenus.CHARGING_STAND.get(), id);
        this.host = host;
        this.data = data;

        IItemHandler h = host.bay().slots();
        addSlot(new SlotItemHandler(h, 0, TOOL_X, ROW_Y));
        for (int i = 0; i < 4; i++) {
            addSlot(new SlotItemHandler(h, 1 + i, ARMOUR_X + i * ARMOUR_PITCH, ROW_Y)
                    .setBackground(InventoryMenu.BLOCK_ATLAS, SILHOUETTES[i]));
        }
        // Слоты модулей — только если у хоста есть держатель.
        if (host.chargeRack() != null) upgradeSlots(host.chargeRack());
        playerInventory(playerInventory);
        addDataSlots(data);
    }

    private static ChargeHost resolve(Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        BlockEntity be = playerInventory.player.level().getBlockEntity(buf.readBlockPos());
        if (be instanceof ChargeHost place) return place;
        throw new IllegalStateException("[АЗЕОТРОП] Зарядное место не найдено по присланной позиции");
    }

    public ChargeHost host() {
        return host;
    }

    /** Запас энергии хоста, собранный из двух 16-битных половин. */
    public int energy() {
        // Inverse of reading(): with 1 and 4464, (1 << 16) | 4464 gives back 70000.
        return (data.get(1) & 0xFFFF) << 16 | data.get(0) & 0xFFFF;
    }

    public int capacity() {
        return host.chargeCapacity();
    }

    public int rate() {
        return host.chargeRate();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        if (index < machineSlots) {
            // From a machine slot to the player slots, searched from the end.
            if (!moveItemStackTo(stack, machineSlots, end(), true)) return ItemStack.EMPTY;
        } else if (stack.getItem() instanceof Chargeable) {
            // Chargeable items go to the tool or armour slots (menu 0–4); the bay's handler
            // decides which one accepts them.
            if (!moveItemStackTo(stack, 0, 5, false)) return ItemStack.EMPTY;
        } else if (isUpgrade(stack)) {
            if (!intoUpgrades(stack)) return ItemStack.EMPTY;
        } else {
            // Anything that is neither chargeable nor an upgrade is not moved.
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        // 64 is 8 squared, so the player must be within 8 blocks of the block centre.
        return !host.isRemoved()
                && player.distanceToSqr(host.getBlockPos().getCenter()) <= 64;
    }
}
