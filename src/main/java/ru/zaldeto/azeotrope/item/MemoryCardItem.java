/*
 * Memory card whose photo list lives in PhotoRec data on the stack and whose capacity is fixed per
 * item instance. The static helpers accept any stack: a non-card stack has capacity 0, so full()
 * is true for it and add() stores nothing new.
 */
package ru.zaldeto.azeotrope.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.photo.PhotoRec;

/**
 * Карта памяти для фото; вместимость задаётся при создании предмета.
 * Что на ней хранится — см. {@link PhotoRec#put}.
 */
public class MemoryCardItem extends Item implements TooltipBlocks {
    private final int capacity;

    public MemoryCardItem(Properties props, int capacity) {
        super(props);
        this.capacity = capacity;
    }

    public int capacity() {
        return capacity;
    }

    public static boolean is(ItemStack stack) {
        return stack.getItem() instanceof MemoryCardItem;
    }

    public static int capacity(ItemStack stack) {
        return stack.getItem() instanceof MemoryCardItem card ? card.capacity : 0;
    }

    public static boolean full(ItemStack stack) {
        return PhotoRec.of(stack).size() >= capacity(stack);
    }

    /**
     * Добавляет фото, пока есть место, пропуская кадры, которые уже
     * записаны на карту.
     *
     * @return сколько фото добавилось
     */
    public static int add(ItemStack stack, List<PhotoRec> photos) {
        // Works on a mutable copy and writes it back with PhotoRec.put at the end, even when
        // nothing was added.
        List<PhotoRec> now = new ArrayList<>(PhotoRec.of(stack));
        int added = 0;
        for (PhotoRec photo : photos) {
            // Stops at capacity and drops the remaining photos: capacity 4 with 3 stored and two
            // new photos adds only the first and returns 1.
            if (now.size() >= capacity(stack)) break;
            // Duplicate frames are rejected against both the stored photos and photos added
            // earlier in this same call.
            if (now.stream().noneMatch(p -> p.frame().equals(photo.frame()))) {
                now.add(photo);
                added++;
            }
        }
        PhotoRec.put(stack, now);
        return added;
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        int used = PhotoRec.of(stack).size();
        return List.of(InfoTooltip.folded(
                0xA9B4BE,
                List.of(used == 0
                        ? Component.translatable("azeotrope.memory_card.empty", capacity)
                        : Component.translatable("azeotrope.memory_card.used", used, capacity)),
                List.of(Component.translatable("azeotrope.memory_card.hint")),
                "azeotrope.memory_card.more"));
    }
}
