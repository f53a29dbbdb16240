/*
 * Maps each photo tone to a colour gradient and picks a tone from an item. shade turns a
 * brightness into a colour between the tone's low and high endpoints, while colour photos keep
 * their pixel colour unchanged.
 */
package ru.zaldeto.azeotrope.photo;

import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

/** Тона снимков: от какого цвета к какому идёт яркость. */
public enum Tone {
    /** Серебряно-желатиновая. */
    SILVER("silver", 0x151310, 0xF2F0E9),
    /** Цианотипия. */
    CYAN("cyan", 0x0B1A3A, 0xE8F0F8),
    /** Негатив: светлое темнеет, тёмное светлеет. */
    NEGATIVE("negative", 0xD7C9A6, 0x171310),
    /** Цвет: снимок без тонирования. */
    COLOUR("colour", 0x000000, 0xFFFFFF);

    public final String id;
    /**
     * low and high are plain RGB values without alpha, and shade adds full alpha.
     */
    public final int low;
    public final int high;

    Tone(String id, int low, int high) {
        this.id = id;
        this.low = low;
        this.high = high;
    }

    /** Один оттенок этого тона для яркости 0..255. */
    public int shade(int argb, int luma) {
        if (this == COLOUR) {
            return argb;
        }
        // Brightness is clamped to 0..255 and scaled to 0..1, then each channel is interpolated
        // and truncated. SILVER gives 0xFF151310 at 0 and 0xFFF2F0E9 at 255, and at 128 its red
        // channel is 21 + 221 × 0.502 ≈ 131.
        float t = Math.max(0, Math.min(255, luma)) / 255.0F;
        int r = lerp((low >> 16) & 255, (high >> 16) & 255, t);
        int g = lerp((low >> 8) & 255, (high >> 8) & 255, t);
        int b = lerp(low & 255, high & 255, t);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static int lerp(int a, int b, float t) {
        return (int) (a + (b - a) * t);
    }

    public static Tone byId(String id) {
        for (Tone tone : values()) {
            if (tone.id.equals(id)) {
                return tone;
            }
        }
        // Unknown ids fall back to SILVER.
        return SILVER;
    }

    public static Tone of(ItemStack stack) {
        if (stack.is(AzItems.COLOUR_SHEET.get()) || stack.is(AzItems.INSTANT_PHOTO.get())) {
            return COLOUR;
        }
        if (stack.is(AzItems.CYANOTYPE.get()) || stack.is(AzItems.EXPOSED_SHEET.get())) {
            return CYAN;
        }
        // The item type wins over the flag. Colour items are checked first, then cyan ones, and
        // only the rest read PHOTO_NEGATIVE, where a missing component counts as false.
        return Boolean.TRUE.equals(stack.get(AzDataComponents.PHOTO_NEGATIVE.get())) ? NEGATIVE : SILVER;
    }
}
