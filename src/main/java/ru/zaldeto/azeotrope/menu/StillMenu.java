/*
 * Connects a still block entity to its screen without item slots, exposing the player inventory,
 * four synced integers, and the feed, head and tail fluid tanks through tankAt. The screen reads
 * progress, total time, temperature and a halt index from the data. The first two become a
 * progress bar width, and the halt index becomes a key from StillBlockEntity.HALTS.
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

import ru.zaldeto.azeotrope.block.entity.StillBlockEntity;
import ru.zaldeto.azeotrope.registry.AzMenus;

public class StillMenu extends AzMenu implements AzMenu.Tanks {

    private final StillBlockEntity blockEntity;
    private final ContainerData data;

    public StillMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // The buffer constructor finds the still at the position read from the buffer and pairs it
        // with a local four-slot holder that synced values fill.
        this(id, inv, resolve(inv, buf), new SimpleContainerData(4));
    }

    public StillMenu(int id, Inventory inv, StillBlockEntity be, ContainerData data) {
        super(AzMenus.STILL.get(), id);
        this.blockEntity = be;
        this.data = data;
        // Rejects a holder with fewer than four slots, since the getters read indices 0 to 3.
        checkContainerDataCount(data, 4);

        playerInventory(inv);
        addDataSlots(data);
    }

    private static StillBlockEntity resolve(Inventory inv, RegistryFriendlyByteBuf buf) {
        BlockEntity be = inv.player.level().getBlockEntity(buf.readBlockPos());
        if (be instanceof StillBlockEntity still) {
            return still;
        }
        throw new IllegalStateException("[АЗЕОТРОП] Перегонный куб не найден по присланной позиции");
    }

    public StillBlockEntity blockEntity() {
        return blockEntity;
    }

    public int temperature() {
        return data.get(2);
    }

    public int totalTicks() {
        return data.get(1);
    }

    public int progressPixels(int width) {
        int total = data.get(1);
        // A total of zero or less yields 0, which avoids division by zero. For example, progress
        // 30 of 120 at width 24 gives 6 pixels.
        return total <= 0 ? 0 : data.get(0) * width / total;
    }

    public String haltKey() {
        int index = data.get(3);
        // An index outside HALTS gives an empty string instead of throwing.
        return index >= 0 && index < StillBlockEntity.HALTS.length ? StillBlockEntity.HALTS[index] : "";
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // With no machine slots there is nothing to shift-click into, so no stack moves.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes when the still is removed or the player is more than eight blocks (squared
        // distance 64) from its centre.
        return !blockEntity.isRemoved()
                && player.distanceToSqr(blockEntity.getBlockPos().getCenter()) <= 64.0;
    }

    @Override
    public FluidTank tankAt(int index) {
        // Indices 0 to 2 map to the feed, head and tail tanks; any other index gives null.
        return switch (index) {
            case 0 -> blockEntity.feed();
            case 1 -> blockEntity.head();
            case 2 -> blockEntity.tail();
            default -> null;
        };
    }
}
