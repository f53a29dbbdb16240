package ru.zaldeto.azeotrope.chem;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * The item-to-colour table for the lab burner: what colour a substance gives
 * when held in the flame, and which element is responsible for it.
 */
public final class FlameTest {

    /**
     * @param key         the action-bar message, a translatable key formatted
     *                    with the element name
     * @param colour      the flame and its particles, 0xRRGGBB
     * @param needsCobalt whether stray sodium swamps this line without the
     *                    blue glass between you and the flame
     * @param element     the element producing the colour
     */
    public record Result(String key, int colour, boolean needsCobalt, String element) {}

    /**
     * LinkedHashMap keeps registration order; lookup is by item, so a later put for the same item
     * replaces its result.
     */
    private static final Map<Item, Result> TABLE = new LinkedHashMap<>();
    /**
     * Filled lazily on first query so AzItems suppliers are resolved after registration; not
     * synchronised.
     */
    private static boolean built = false;

    private static void build() {
        if (built) return;
        built = true;

        // Sodium: yellow
        put(AzItems.ROCK_SALT.get(),         "sodium",    0xF7D64B, false, "Na");
        put(AzItems.CAUSTIC_SODA.get(),      "sodium",    0xF7D64B, false, "Na");
        put(AzItems.SODA_ASH.get(),          "sodium",    0xF7D64B, false, "Na");
        put(AzItems.SODIUM_BICARBONATE.get(),"sodium",    0xF7D64B, false, "Na");

        // Potassium: violet, masked by sodium unless viewed through cobalt glass
        put(AzItems.POTASH.get(),            "potassium", 0xB07BD8, true, "K");
        put(AzItems.CAUSTIC_POTASH.get(),    "potassium", 0xB07BD8, true, "K");
        put(AzItems.SALTPETER.get(),         "potassium", 0xB07BD8, true, "K");

        // Calcium: orange-red
        put(AzItems.QUICKLIME.get(),         "calcium",   0xE05A32, false, "Ca");
        put(AzItems.SLAKED_LIME.get(),       "calcium",   0xE05A32, false, "Ca");
        put(AzItems.LIMESTONE_DUST.get(),    "calcium",   0xE05A32, false, "Ca");

        // Copper burns green
        put(AzItems.COPPER_SULFATE.get(),    "copper",    0x49C9A8, false, "Cu");
        // ...and iron gives a gold tint
        put(AzItems.IRON_SULFATE.get(),      "iron",      0xC8A24E, false, "Fe");
    }

    private static void put(Item item, String key, int colour, boolean needsCobalt, String element) {
        // Keys are built as "azeotrope.flame." plus the short name, e.g. "sodium" becomes
        // "azeotrope.flame.sodium", which must exist in the language files.
        TABLE.put(item, new Result("azeotrope.flame." + key, colour, needsCobalt, element));
    }

    /** The flame-test result for the stack's item, or null if it gives none. */
    @Nullable
    public static Result of(ItemStack stack) {
        build();
        return TABLE.get(stack.getItem());
    }

    private FlameTest() {}
}
