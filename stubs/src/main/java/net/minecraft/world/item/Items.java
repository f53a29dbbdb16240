// Stand-in for Minecraft's Items: only the members that azeotrope calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

/** The vanilla items the mod names, registered as minecraft:<name>. */
public final class Items {
    /** Furnace burn time in ticks of the vanilla fuels among these items. */
    static final Map<Item, Integer> FUEL_TICKS = new HashMap<>();

    /**
     * In this stub, air is a plain Item, unlike vanilla, where it is an AirItem bound to the air
     * block.
     */
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item(new Item.Properties()));
    public static final Item BONE_MEAL = register("bone_meal", new Item(new Item.Properties()));
    public static final Item BUCKET = register("bucket", new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket",
            new BucketItem(Fluids.WATER, new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item LAVA_BUCKET = fuel(register("lava_bucket",
            new BucketItem(Fluids.LAVA, new Item.Properties().craftRemainder(BUCKET).stacksTo(1))), 20000);
    public static final Item CARROT = register("carrot", new ItemNameBlockItem(Blocks.CARROTS, new Item.Properties()
            .food(new FoodProperties.Builder().nutrition(3).saturationModifier(0.6f).build())));
    public static final Item CHARCOAL = fuel(register("charcoal", new Item(new Item.Properties())), 1600);
    public static final Item CLAY_BALL = register("clay_ball", new Item(new Item.Properties()));
    public static final Item COAL = fuel(register("coal", new Item(new Item.Properties())), 1600);
    public static final Item COAL_BLOCK = fuel(register("coal_block",
            new BlockItem(Blocks.COAL_BLOCK, new Item.Properties())), 16000);
    public static final Item COPPER_INGOT = register("copper_ingot", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item FILLED_MAP = register("filled_map", new MapItem(new Item.Properties()));
    public static final Item FISHING_ROD = register("fishing_rod", new FishingRodItem(new Item.Properties().durability(64)));
    public static final Item GLASS_BOTTLE = register("glass_bottle", new BottleItem(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item(new Item.Properties()));
    public static final Item OAK_LOG = fuel(register("oak_log", new BlockItem(Blocks.OAK_LOG, new Item.Properties())), 300);
    public static final Item POTION = register("potion", new PotionItem(new Item.Properties().stacksTo(1)));
    public static final Item QUARTZ = register("quartz", new Item(new Item.Properties()));
    public static final Item SADDLE = register("saddle", new SaddleItem(new Item.Properties().stacksTo(1)));
    public static final Item WOLF_SPAWN_EGG = register("wolf_spawn_egg",
            new SpawnEggItem(EntityType.WOLF, 0xD7D3D3, 0xCEAF96, new Item.Properties()));

    static {
        // DyeItem.byColor answers from the dyes registered here.
        for (DyeColor color : DyeColor.values()) {
            register(color.getName() + "_dye", new DyeItem(color, new Item.Properties()));
        }
        // The fish of the fishing loot table (gameplay/fishing), food as in the game.
        for (String fish : new String[] {"cod", "salmon", "tropical_fish", "pufferfish"}) {
            // In this stub, pufferfish is plain food, unlike vanilla, where eating it also gives
            // poison, hunger and nausea.
            int nutrition = fish.equals("cod") || fish.equals("salmon") ? 2 : 1;
            register(fish, new Item(new Item.Properties()
                    .food(new FoodProperties.Builder().nutrition(nutrition).saturationModifier(0.1f).build())));
        }
    }

    private Items() {
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, name, item);
    }

    /**
     * Vanilla keeps furnace burn times in the furnace block entity, not on Items; this stub
     * records them in FUEL_TICKS instead.
     */
    private static Item fuel(Item item, int ticks) {
        FUEL_TICKS.put(item, ticks);
        return item;
    }
}
