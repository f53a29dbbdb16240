/*
 * Holds five one-item slots, one for a tool and four for armour in head, chest, legs, feet order,
 * and reports each slot change through the Runnable it is given. Each call to serve splits a
 * bank's stored energy among Chargeable items that still have room, both in those slots and, when
 * platform is true, on players standing on top of the block. Slot contents round-trip through the
 * item handler's NBT, and load restores the slot count when saved data had a different size.
 */
package ru.zaldeto.azeotrope.energy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.items.ItemStackHandler;

import ru.zaldeto.azeotrope.item.Chargeable;

public final class ChargeBay {

    public static final int SLOT_TOOL = 0;
    public static final int SLOT_ARMOUR = 1;
    /**
     * One tool slot plus one slot per ARMOUR_ORDER entry.
     */
    public static final int SLOTS = 5;
    public static final int PARALLEL = 9;

    /**
     * Height of the player-detection box above the block's top face.
     */
    private static final double REACH = 0.6D;

    private final ItemStackHandler slots;

    public ChargeBay(Runnable changed) {
        this.slots = new ItemStackHandler(SLOTS) {
            @Override
            protected void onContentsChanged(int slot) {
                changed.run();
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return ChargeBay.fits(slot, stack);
            }

            @Override
            public int getSlotLimit(int slot) {
                // One item per slot: want skips stacks whose count is not exactly 1, so a larger
                // stack would never charge.
                return 1;
            }
        };
    }

    public ItemStackHandler slots() {
        return slots;
    }

    /**
     * Index 0 belongs to slot SLOT_ARMOUR, so slots 1 to 4 take head, chest, legs and feet.
     */
    public static final EquipmentSlot[] ARMOUR_ORDER = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /**
     * Slot 0 takes any Chargeable. Slots 1 to 4 also need an ArmorItem for the matching body part.
     * Any other slot index is rejected.
     */
    public static boolean fits(int slot, ItemStack stack) {
        if (!(stack.getItem() instanceof Chargeable)) return false;
        if (slot == SLOT_TOOL) return true;
        int part = slot - SLOT_ARMOUR;
        return part >= 0 && part < ARMOUR_ORDER.length
                && stack.getItem() instanceof ArmorItem armour
                && armour.getEquipmentSlot() == ARMOUR_ORDER[part];
    }

    /**
     * Returns the energy moved. It is zero when rate is not positive, the bank is empty or nothing
     * has room. No single target gets more than rate in one call.
     */
    public int serve(ServerLevel level, BlockPos pos, AzEnergyStorage bank, int rate, boolean platform) {
        if (rate <= 0 || bank.getEnergyStored() <= 0) return 0;

        List<Target> wanting = new ArrayList<>();
        // Bay items chirp when filled; items carried by players never do.
        for (int i = 0; i < SLOTS; i++) want(wanting, slots.getStackInSlot(i), true);
        if (platform) {
            for (Player player : standing(level, pos)) {
                Inventory bag = player.getInventory();
                for (ItemStack stack : bag.armor) want(wanting, stack, false);
                want(wanting, player.getOffhandItem(), false);
                for (ItemStack stack : bag.items) want(wanting, stack, false);
            }
        }
        if (wanting.isEmpty()) return 0;

        // Smallest needs first, so whatever they leave of their share goes to the rest.
        wanting.sort(Comparator.comparingInt(Target::room));
        int left = bank.getEnergyStored();
        int spent = 0;
        for (int i = 0; i < wanting.size() && left > 0; i++) {
            Target t = wanting.get(i);
            int others = wanting.size() - i;
            // The share is the ceiling of what is left divided by the targets still unserved,
            // capped at rate. E.g. with 10 left and rooms 2, 5 and 9: the first share is 4 and
            // moves 2, leaving 8; the second share is 4 and moves 4, leaving 4; the third share is
            // 4 and moves 4.
            int share = Math.min(rate, (left + others - 1) / others);
            int move = Math.min(share, t.room());
            if (move > 0) {
                bank.consume(move);
                left -= move;
                spent += move;
                // The new charge is the current charge plus move. Room was fixed when the target
                // was gathered, so move never exceeds that gap.
                t.battery().setChargeOn(t.stack(), t.battery().chargeOf(t.stack()) + move);
                // The chirp plays only when this transfer fills a bay item.
                if (t.chirp() && t.room() - move <= 0) {
                    level.playSound(null, pos, SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS,
                            0.4F, 1.9F);
                }
            }
        }
        return spent;
    }

    /**
     * room is capacity minus charge, taken when the target is gathered.
     */
    private record Target(ItemStack stack, Chargeable battery, int room, boolean chirp) {
    }

    /**
     * Empty and non-Chargeable stacks, stacks of more than one item and already-full items are
     * left out.
     */
    private static void want(List<Target> out, ItemStack stack, boolean chirp) {
        if (!(stack.getItem() instanceof Chargeable battery)) return;
        if (stack.getCount() != 1) return;
        int room = battery.chargeCapacity(stack) - battery.chargeOf(stack);
        if (room > 0) out.add(new Target(stack, battery, room, chirp));
    }

    private static List<Player> standing(ServerLevel level, BlockPos pos) {
        // A box 0.05 wider than the block on each side, running from the top face up by REACH.
        AABB above = new AABB(
                pos.getX() - 0.05, pos.getY() + 1.0, pos.getZ() - 0.05,
                pos.getX() + 1.05, pos.getY() + 1.0 + REACH, pos.getZ() + 1.05);
        return level.getEntitiesOfClass(Player.class, above);
    }

    /**
     * Looks only at the bay slots, not at players on the platform.
     */
    public boolean wanting() {
        for (int i = 0; i < SLOTS; i++) {
            ItemStack stack = slots.getStackInSlot(i);
            if (stack.getItem() instanceof Chargeable battery
                    && battery.chargeOf(stack) < battery.chargeCapacity(stack)) return true;
        }
        return false;
    }

    public CompoundTag save(HolderLookup.Provider registries) {
        return slots.serializeNBT(registries);
    }

    public void load(HolderLookup.Provider registries, CompoundTag tag) {
        slots.deserializeNBT(registries, tag);
        // When the saved size already matches, the deserialized handler is used as it stands.
        if (slots.getSlots() == SLOTS) return;
        // Saved data had another size: keep what fits and restore the expected slot count.
        ItemStack[] kept = new ItemStack[Math.min(slots.getSlots(), SLOTS)];
        for (int i = 0; i < kept.length; i++) kept[i] = slots.getStackInSlot(i);
        slots.setSize(SLOTS);
        for (int i = 0; i < kept.length; i++) slots.setStackInSlot(i, kept[i]);
    }

    /**
     * Writes the five slots to out, starting at index from; out needs at least from + 5 slots.
     */
    public void dropInto(SimpleContainer out, int from) {
        for (int i = 0; i < SLOTS; i++) out.setItem(from + i, slots.getStackInSlot(i));
    }
}
