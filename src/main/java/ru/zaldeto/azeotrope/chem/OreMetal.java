package ru.zaldeto.azeotrope.chem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;

/**
 * The ore metals — one definition of each metal's id and of its ingot and nugget items.
 */
public enum OreMetal implements StringRepresentable {
    /**
     * Ingot and nugget ids are parsed by ResourceLocation.parse on each call, so every string must
     * be a valid "namespace:path" or the call throws.
     */
    COPPER("copper", "minecraft:copper_ingot",     "azeotrope:copper_nugget"),
    IRON  ("iron",   "minecraft:iron_ingot",       "minecraft:iron_nugget"),
    GOLD  ("gold",   "minecraft:gold_ingot",       "minecraft:gold_nugget"),
    TIN   ("tin",    "azeotrope:tin_ingot",        "azeotrope:tin_nugget"),
    LEAD  ("lead",   "azeotrope:lead_ingot",       "azeotrope:lead_nugget"),
    /**
     * Silver's ingot path is "silver", without "_ingot"; the parsed id uses it as written.
     */
    SILVER("silver", "azeotrope:silver",           "azeotrope:silver_nugget"),
    URANIUM("uranium", "azeotrope:uranium_ingot", "azeotrope:uranium_nugget");

    private final String id;
    private final String ingot;
    private final String nugget;

    /**
     * The id also builds the crushed_ and purified_ item paths, so changing it renames those
     * items.
     */
    OreMetal(String id, String ingot, String nugget) {
        this.id = id;
        this.ingot = ingot;
        this.nugget = nugget;
    }

    /** The metal's lowercase id. */
    public String getSerializedName() { return id; }

    /** Crushed-dust item path ({@code crushed_<metal>}). */
    public String crushedPath() { return "crushed_" + id; }

    /** Purified-dust item path. */
    public String purifiedPath() { return "purified_" + id; }

    /** The ingot item, e.g. {@code minecraft:gold_ingot} or {@code azeotrope:tin_ingot}. */
    public ResourceLocation ingot() { return ResourceLocation.parse(ingot); }

    /** The nugget item. */
    public ResourceLocation nugget() { return ResourceLocation.parse(nugget); }

    /** Whether the nugget is one of the mod's own items rather than a vanilla one. */
    public boolean ownNugget() { return nugget.startsWith("azeotrope:"); }
}
