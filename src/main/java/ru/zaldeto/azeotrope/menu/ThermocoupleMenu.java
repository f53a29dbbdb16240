/*
 * Connects a thermocouple block entity to its screen without item slots, exposing the player
 * inventory, four synced integers, and the hot and cold fluid tanks through tankAt. The synced
 * values are energy, output, and the hot-side and cold-side temperatures, all read unscaled.
 * Capacity comes from a static method on the block entity rather than from synced data.
 */
package ru.zaldeto.azeotrope.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import ru.zaldeto.azeotrope.block.entity.ThermocoupleBlockEntity;
import ru.zaldeto.azeotrope.registry.AzMenus;

public class ThermocoupleMenu extends AzMenu implements AzMenu.Tanks {

    private final ThermocoupleBlockEntity thermocouple;
    private final ContainerData data;

    public ThermocoupleMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // The buffer constructor looks up the thermocouple at the position read from the buffer
        // and pairs it with a local four-slot holder that synced values fill.
        this(id, inv, resolve(inv, buf), new SimpleContainerData(4));
    }

    public ThermocoupleMenu(int id, Inventory inv, ThermocoupleBlockEntity be, ContainerData data) {
        super(AzMenus.THERMOCOUPLE.get(), id);
        this.thermocouple = be;
        this.data = data;
        // Rejects a holder with fewer than four slots, since the getters read indices 0 to 3.
        checkContainerDataCount(data, 4);

        playerInventory(inv);
        addDataSlots(data);
    }

    private static ThermocoupleBlockEntity resolve(Inventory inv, RegistryFriendlyByteBuf buf) {
        BlockEntity be = inv.player.level().getBlockEntity(buf.readBlockPos());
        if (be instanceof ThermocoupleBlockEntity thermocouple) {
            return thermocouple;
        }
        // If the position holds no thermocouple, opening fails with an exception instead of
        // producing a menu with a null block entity.
        throw new IllegalStateException("[АЗЕОТРОП] Термопара не найдена по присланной позиции");
    }

    public ThermocoupleBlockEntity blockEntity() {
        return thermocouple;
    }

    public int energy() {
        return data.get(0);
    }

    public int energyCapacity() {
        return ThermocoupleBlockEntity.capacity();
    }

    public int output() {
        return data.get(1);
    }

    public int hotK() {
        return data.get(2);
    }

    public int coldK() {
        return data.get(3);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // There are no machine slots, so shift-click moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Stays valid until the thermocouple is removed or the player is more than eight blocks
        // (squared distance 64) from its centre.
        return !thermocouple.isRemoved()
                && player.distanceToSqr(thermocouple.getBlockPos().getCenter()) <= 64.0;
    }

    @Override
    public FluidTank tankAt(int index) {
        // Index 0 is the hot tank and index 1 the cold tank; any other index gives null.
        return switch (index) {
            case 0 -> thermocouple.hot();
            case 1 -> thermocouple.cold();
            default -> null;
        };
    }
}
