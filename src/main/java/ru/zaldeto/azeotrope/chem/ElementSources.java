/*
 * Maps items to the chemical symbols they contain, and fills its tables lazily on the first query.
 * SEEN holds every registered item with the elements it carries. PURE holds only the items
 * registered through pure(), which count as the element itself. seenIn and pureIn look up by the
 * stack's item type alone, so stack count makes no difference, and obtainable gathers the symbols
 * from both tables. Each public query calls build() first, so the tables are complete before any
 * read.
 */
package ru.zaldeto.azeotrope.chem;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * Where each element of the chemistry system can be found. {@link #seenIn} is
 * anything containing the element, raw or refined; {@link #pureIn} is only an
 * item that is the element itself.
 */
public final class ElementSources {

    /**
     * Item to symbols, in the order written below; an item registered twice keeps only its last
     * list.
     */
    private static final Map<Item, List<String>> SEEN = new HashMap<>();
    private static final Map<Item, List<String>> PURE = new HashMap<>();
    /**
     * Set before the first put, so any later call to build(), including one reached while filling,
     * returns at once instead of registering everything again.
     */
    private static boolean built = false;

    /**
     * Runs on the first query rather than at class load, so the AzItems suppliers are read only
     * once some caller asks about an item.
     */
    private static void build() {
        if (built) return;
        built = true;

        // --- Pure elements ---
        pure(AzItems.SULFUR.get(), "S");
        pure(AzItems.BAVARIUM_CRYSTAL.get(), "Bv");
        pure(AzItems.TITANIUM_INGOT.get(), "Ti");
        pure(AzItems.MAGNESIUM.get(), "Mg");
        // The maps are keyed by item, so several items can share a symbol: the carbon items, coal,
        // charcoal and diamond all report C.
        pure(AzItems.CARBON_POWDER.get(), "C");
        pure(AzItems.ACTIVATED_CARBON.get(), "C");
        pure(AzItems.COKE.get(), "C");
        pure(AzItems.PIG_IRON.get(), "Fe");
        pure(AzItems.STEEL_INGOT.get(), "Fe");
        pure(Items.IRON_INGOT, "Fe");
        pure(Items.COPPER_INGOT, "Cu");
        pure(AzItems.SILVER.get(), "Ag");
        pure(Items.GOLD_INGOT, "Au");
        pure(Items.COAL, "C");
        pure(Items.CHARCOAL, "C");
        pure(Items.DIAMOND, "C");
        pure(AzItems.TIN_INGOT.get(), "Sn");
        pure(AzItems.LEAD_INGOT.get(), "Pb");
        pure(AzItems.URANIUM_INGOT.get(), "U");
        pure(AzItems.PLATE_TIN.get(), "Sn");
        pure(AzItems.PLATE_LEAD.get(), "Pb");
        pure(AzItems.PLATE_COPPER.get(), "Cu");
        pure(AzItems.PLATE_GOLD.get(), "Au");
        pure(AzItems.PLATE_IRON.get(), "Fe");
        pure(AzItems.PLATE_STEEL.get(), "Fe");

        // --- Alloys ---
        seen(AzItems.BRONZE_INGOT.get(), "Cu", "Sn");
        // Registered only as seen: pureIn on a bronze ingot stack gives an empty list, while
        // seenIn gives [Cu, Sn].
        seen(AzItems.BRONZE_DUST.get(), "Cu", "Sn");
        seen(AzItems.SOLDER.get(), "Sn", "Pb");
        seen(AzItems.PLATE_BRONZE.get(), "Cu", "Sn");
        seen(AzItems.PLATE_BAVARIUM.get(), "Bv", "Ti");

        // --- Ores and intermediates ---
        seen(AzItems.TIN_ORE.get(), "Sn");
        seen(AzItems.LEAD_ORE.get(), "Pb");
        seen(AzItems.SILVER_ORE.get(), "Ag");
        seen(AzItems.URANIUM_ORE.get(), "U");
        seen(AzItems.RAW_BAVARIUM.get(), "Bv");
        seen(AzItems.BAVARIUM_CONCENTRATE.get(), "Bv");
        seen(AzItems.BAVARIUM_ALLOY.get(), "Bv", "Ti");
        seen(AzItems.ILMENITE.get(), "Fe", "Ti", "O");
        seen(AzItems.TITANIUM_CHLORIDE.get(), "Ti", "Cl");

        // --- Salts and other compounds ---
        seen(AzItems.ROCK_SALT.get(), "Na", "Cl");
        seen(AzItems.CAUSTIC_SODA.get(), "Na", "O", "H");
        seen(AzItems.SODA_ASH.get(), "Na", "C", "O");
        seen(AzItems.SODIUM_BICARBONATE.get(), "Na", "H", "C", "O");
        seen(AzItems.LIMESTONE_DUST.get(), "Ca", "C", "O");
        seen(AzItems.QUICKLIME.get(), "Ca", "O");
        seen(AzItems.SLAKED_LIME.get(), "Ca", "O", "H");
        seen(AzItems.BLEACHING_POWDER.get(), "Ca", "Cl", "O");
        seen(AzItems.GYPSUM.get(), "Ca", "S", "O", "H");
        seen(AzItems.POTASH.get(), "K", "C", "O");
        seen(AzItems.CAUSTIC_POTASH.get(), "K", "O", "H");
        seen(AzItems.SALTPETER.get(), "K", "N", "O");
        seen(AzItems.AMMONIUM_NITRATE.get(), "N", "H", "O");
        seen(AzItems.COPPER_SULFATE.get(), "Cu", "S", "O");
        seen(AzItems.IRON_SULFATE.get(), "Fe", "S", "O");
        seen(AzItems.SILVER_NITRATE.get(), "Ag", "N", "O");
        seen(AzItems.SODIUM_SULFITE.get(), "Na", "S", "O");
        // The only source of Se and Te, so obtainable() includes those two symbols because of this
        // entry alone.
        seen(AzItems.ANODE_SLIME.get(), "Ag", "Au", "Se", "Te");
        seen(AzItems.COPPER_PLATED_IRON.get(), "Cu", "Fe");
        seen(AzItems.MANGANESE_CRUST.get(), "Mn", "O");
        seen(AzItems.ANILINE.get(), "C", "H", "N");
        seen(AzItems.PHENOL.get(), "C", "H", "O");
        seen(AzItems.MAUVEINE.get(), "C", "H", "N");
        seen(AzItems.BAKELITE.get(), "C", "H", "O");
        seen(AzItems.RUBBER.get(), "C", "H", "S");
        seen(AzItems.COBALT_GLASS.get(), "Si", "O", "Al");

        // --- Vanilla items ---
        seen(Items.QUARTZ, "Si", "O");
        seen(Items.AMETHYST_SHARD, "Si", "O");
        seen(Items.EMERALD, "Be", "Al", "Si", "O");
        seen(Items.LAPIS_LAZULI, "Na", "Al", "Si", "S");
        seen(Items.WATER_BUCKET, "H", "O");
        seen(Items.CLAY_BALL, "Al", "Si", "O");
        seen(Items.BONE_MEAL, "Ca", "P", "O");
    }

    /** An item that is this element and nothing else; registered as both pure and seen. */
    private static void pure(Item item, String... symbols) {
        // List.of copies the varargs into an immutable list, so callers of seenIn and pureIn
        // cannot alter the tables through the returned lists.
        PURE.put(item, List.of(symbols));
        // Writing SEEN as well keeps every pure item also seen; a later seen() for the same item
        // would replace only its SEEN entry.
        SEEN.put(item, List.of(symbols));
    }

    private static void seen(Item item, String... symbols) {
        SEEN.put(item, List.of(symbols));
    }

    /**
     * An item with no entry yields an empty immutable list, never null; a coal stack gives [C]
     * from both seenIn and pureIn.
     */
    public static List<String> seenIn(ItemStack stack) { build(); return SEEN.getOrDefault(stack.getItem(), List.of()); }
    public static List<String> pureIn(ItemStack stack) { build(); return PURE.getOrDefault(stack.getItem(), List.of()); }

    /** Every symbol reachable in {@code seenIn} or {@code pureIn}. */
    public static Set<String> obtainable() {
        build();
        Set<String> all = new HashSet<>();
        for (List<String> s : SEEN.values()) all.addAll(s);
        for (List<String> s : PURE.values()) all.addAll(s);
        // Rebuilt on each call from both maps, so a symbol supplied by several items, such as C,
        // appears once; the returned view is read-only.
        return Collections.unmodifiableSet(all);
    }

    /**
     * Static lookups only; no instances.
     */
    private ElementSources() {}
}
