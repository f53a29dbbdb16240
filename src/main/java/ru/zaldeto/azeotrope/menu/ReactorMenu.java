/*
 * Connects a bavarium reactor block entity to its screen through a fuel slot, a coolant slot, the
 * player inventory and eight synced integers. The screen reads these integers through the getters,
 * which rescale or format the raw values, and a few getters derive figures through static helpers
 * on the reactor block entity. A menu button id sets the reactor voltage. Shift-click moves stacks
 * between the machine slots and the player inventory. The menu closes once the reactor is removed
 * or the player moves away.
 */
package ru.zaldeto.azeotrope.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;

import ru.zaldeto.azeotrope.block.entity.BavariumReactorBlockEntity;
import ru.zaldeto.azeotrope.registry.AzMenus;

public class ReactorMenu extends AzMenu {

    private final BavariumReactorBlockEntity reactor;
    private final ContainerData data;

    public ReactorMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // The buffer constructor looks up the reactor at the position read from the buffer and
        // pairs it with a fresh eight-slot data holder, which addDataSlots fills as synced values
        // arrive.
        this(id, inv, resolve(inv, buf), new SimpleContainerData(8));
    }

    public ReactorMenu(int id, Inventory inv, BavariumReactorBlockEntity be, ContainerData data) {
        super(AzMenus.REACTOR.get(), id);
        this.reactor = be;
        this.data = data;
        // Rejects a data holder with fewer than eight slots, since the getters read indices 0 to
        // 7.
        checkContainerDataCount(data, 8);

        IItemHandler h = be.inventory();
        // Machine slots are added before the player inventory so they take the low indices, which
        // quickMoveStack treats as the machine side when they are below machineSlots.
        addSlot(new HintSlot(h, 0, 14, 97, "azeotrope.reactor.tip.fuel"));
        addSlot(new HintSlot(h, 1, 110, 97, "azeotrope.reactor.tip.coolant"));

        playerInventory(inv);
        addDataSlots(data);
    }

    private static BavariumReactorBlockEntity resolve(Inventory inv, RegistryFriendlyByteBuf buf) {
        // If the position holds no reactor, opening fails with an exception instead of producing a
        // menu with a null reactor.
        BlockEntity be = inv.player.level().getBlockEntity(buf.readBlockPos());
        if (be instanceof BavariumReactorBlockEntity reactor) {
            return reactor;
        }
        throw new IllegalStateException("[АЗЕОТРОП] Реактор не найден по присланной позиции");
    }

    // Для экрана считываем уже вычисленные на сервере значения.
    public int voltage() {
        return data.get(0);
    }

    public int heatTenths() {
        return data.get(1);
    }

    public int heatPercent() {
        // Integer division truncates, so 457 tenths reads as 45 percent.
        return heatTenths() / 10;
    }

    public int output() {
        // The slot carries output in hundreds, so a raw 7 reads as 700.
        return data.get(2) * 100;
    }

    public int fuelSeconds() {
        return data.get(3);
    }

    public int energy() {
        // The slot carries energy in steps of 10,000, so a raw 3 reads as 30,000 and finer changes
        // are not visible.
        return data.get(4) * 10_000;
    }

    public int energyCapacity() {
        // Taken from the block entity itself, not from synced data.
        return reactor.energy().getMaxEnergyStored();
    }

    public int cooling() {
        return data.get(5);
    }

    public int coolantSeconds() {
        return data.get(6);
    }

    public int blastSeconds() {
        return data.get(7);
    }

    public Component blastClock() {
        int seconds = blastSeconds();
        // Zero or negative means no countdown. For example, 45 gives the seconds key, 125 gives
        // the literal 2:05 with a zero-padded seconds field, and 600 gives the minutes key with
        // 10.
        if (seconds <= 0) return Component.empty();
        if (seconds < 60) return Component.translatable("azeotrope.reactor.eta.sec", seconds);
        if (seconds < 600) return Component.literal(seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60);
        return Component.translatable("azeotrope.reactor.eta.min", seconds / 60);
    }

    public int heatGain() {
        // Reports no heat gain while output is zero; otherwise the gain depends on voltage alone.
        return output() > 0 ? BavariumReactorBlockEntity.heatGain(voltage()) : 0;
    }

    public float blastPower() {
        return BavariumReactorBlockEntity.blastPower(voltage());
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Button ids from 0 to 100 inclusive become the new voltage directly; any other id is
        // refused.
        if (id < 0 || id > 100) return false;
        reactor.setVoltage(id);
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Stacks from the machine go into the player range, searched from its end, while player
        // stacks go into the machine slots in order. Returning EMPTY signals that nothing moved.
        if (index < machineSlots) {
            if (!moveItemStackTo(stack, machineSlots, end(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, machineSlots, false)) {
            return ItemStack.EMPTY;
        }
        // The slot is cleared once its stack is fully moved; otherwise it is marked changed so the
        // partial move registers.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // 64.0 is a squared distance, which is eight blocks from the reactor's centre.
        return !reactor.isRemoved()
                && player.distanceToSqr(reactor.getBlockPos().getCenter()) <= 64.0;
    }
}
