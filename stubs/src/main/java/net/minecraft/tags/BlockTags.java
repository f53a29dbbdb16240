// Stand-in for Minecraft's BlockTags: only the members that azeotrope calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** Tag keys of the block registry that azeotrope names; contents come from data/(ns)/tags/block/. */
public final class BlockTags {
    public static final TagKey<Block> CANDLES = bind("candles");
    public static final TagKey<Block> CLIMBABLE = bind("climbable");
    public static final TagKey<Block> CROPS = bind("crops");
    public static final TagKey<Block> FLOWERS = bind("flowers");
    public static final TagKey<Block> INCORRECT_FOR_DIAMOND_TOOL = bind("incorrect_for_diamond_tool");
    public static final TagKey<Block> INCORRECT_FOR_IRON_TOOL = bind("incorrect_for_iron_tool");
    public static final TagKey<Block> LEAVES = bind("leaves");
    public static final TagKey<Block> LOGS = bind("logs");
    public static final TagKey<Block> LOGS_THAT_BURN = bind("logs_that_burn");
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = bind("mineable/pickaxe");
    public static final TagKey<Block> MINEABLE_WITH_SHOVEL = bind("mineable/shovel");
    public static final TagKey<Block> REPLACEABLE_BY_TREES = bind("replaceable_by_trees");
    public static final TagKey<Block> SAPLINGS = bind("saplings");
    public static final TagKey<Block> SMALL_FLOWERS = bind("small_flowers");
    public static final TagKey<Block> WOOL_CARPETS = bind("wool_carpets");

    private BlockTags() {
    }

    private static TagKey<Block> bind(String name) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name));
    }

    public static TagKey<Block> create(ResourceLocation id) {
        return TagKey.create(Registries.BLOCK, id);
    }
}
