package ru.zaldeto.azeotrope.item;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * A program for the chip programmer: the chip it makes, how long it takes and the parts it needs.
 */
public enum ChipProgram {

    FAUNA("fauna", AzItems.FAUNA_CHIP, 200, List.of(
        part(AzItems.IR_SENSOR, 2))),
    COLOUR("colour", AzItems.MAP_COLOUR_MODULE, 300, List.of(
        filter(DyeColor.RED), filter(DyeColor.YELLOW), filter(DyeColor.BLUE))),
    BATTERY("battery", AzItems.TABLET_BATTERY_MODULE, 400, List.of(
        part(AzItems.SUPERCAPACITOR, 2),
        part(AzItems.BAVARIUM_CELL_ADVANCED, 1))),
    GEORADAR("georadar", AzItems.GEORADAR_CHIP, 350, List.of(
        part(AzItems.RADAR_ANTENNA, 1),
        part(AzItems.QUARTZ_RESONATOR, 2))),
    DOSIMETER("dosimeter", AzItems.DOSIMETER_CHIP, 300, List.of(
        part(AzItems.QUARTZ_RESONATOR, 1),
        part(AzItems.ACTIVATED_CARBON, 2)));

    /**
     * A part needed by a program: an item, or a camera filter of the given colour ({@code dye} != null).
     */
    public record Part(Supplier<? extends ItemLike> item, int count, @Nullable DyeColor dye) {
        /**
         * A stack of this part.
         */
        public ItemStack stack(int amount) {
            // For a filter part the stack comes from the dyed filter and not from item, which
            // stays the generic filter.
            return dye == null ? new ItemStack(item.get(), amount)
                : CameraFilterItem.dyed(dye).copyWithCount(amount);
        }

        public net.minecraft.network.chat.Component label() {
            return dye == null ? item.get().asItem().getDescription()
                : net.minecraft.network.chat.Component.translatable("azeotrope.camera.filter_set",
                net.minecraft.network.chat.Component.translatable("color.minecraft." + dye.getName()));
        }

        /**
         * Подходит ли положенное в сетку: обычная деталь — тот айтем, фильтр — того же цвета.
         */
        public boolean is(ItemStack stack) {
            if (dye == null) return stack.is(item.get().asItem());
            // Filters match by their computed colour, not by item alone, so a filter of another
            // colour is not accepted.
            return stack.getItem() instanceof CameraFilterItem
                && CameraFilterItem.rgb(stack) == CameraFilterItem.rgb(dye);
        }

        /**
         * Цвет фильтра, null — обычная деталь.
         */
        public @Nullable DyeColor dye() {
            return dye;
        }
    }

    private static Part part(Supplier<? extends ItemLike> item, int count) {
        return new Part(item, count, null);
    }

    private static Part filter(DyeColor dye) {
        // Every filter part needs exactly one filter.
        return new Part(AzItems.CAMERA_FILTER, 1, dye);
    }

    private final String name;
    private final Supplier<? extends ItemLike> result;
    private final int time;
    private final List<Part> parts;

    ChipProgram(String name, Supplier<? extends ItemLike> result, int time, List<Part> parts) {
        this.name = name;
        this.result = result;
        this.time = time;
        this.parts = parts;
    }

    /**
     * Program by index, wrapping around.
     */
    public static ChipProgram byIndex(int index) {
        ChipProgram[] all = values();
        // floorMod makes negative indexes wrap too: -1 gives the last program, DOSIMETER.
        return all[Math.floorMod(index, all.length)];
    }

    /**
     * Translation key of the program's name.
     */
    public String translationKey() {
        return "azeotrope.chip_programmer.program." + name;
    }

    public ItemStack icon() {
        return new ItemStack(result.get());
    }

    public int time() {
        return time;
    }

    public List<Part> parts() {
        return parts;
    }

    /**
     * Makes the program's chip; the colour is used by the fauna chip.
     */
    public ItemStack make(int colour) {
        // The switch has no default case, so a new constant will not compile until it is added
        // here.
        return switch (this) {
            // Only the fauna chip uses colour; the others ignore it.
            case FAUNA -> FaunaChipItem.make(colour);
            case COLOUR -> new ItemStack(AzItems.MAP_COLOUR_MODULE.get());
            case BATTERY -> new ItemStack(AzItems.TABLET_BATTERY_MODULE.get());
            case GEORADAR -> new ItemStack(AzItems.GEORADAR_CHIP.get());
            case DOSIMETER -> new ItemStack(AzItems.DOSIMETER_CHIP.get());
        };
    }

    /**
     * Whether a stack is a part of any program.
     */
    public static boolean isPart(ItemStack stack) {
        // Linear scan of every part of every program; a stack counts if any one part accepts it.
        for (ChipProgram program : values()) {
            for (Part part : program.parts) {
                if (part.is(stack)) return true;
            }
        }
        return false;
    }
}
