// Stand-in for Minecraft's Blocks: the vanilla blocks azeotrope names (and the flat world's ground), registered
// under their ids.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * Registers vanilla blocks under their ids, mostly as plain Block or the small Plant, Carrots and
 * Fire classes. Blocks that Minecraft gives a class of their own, such as grass block, sand, ice,
 * farmland, logs and torches, lack that class's extra properties and behaviour here.
 */
public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air().replaceable().noCollission()
            .noLootTable()));
    public static final Block STONE = register("stone", new Block(solid(MapColor.STONE, 1.5f, 6.0f)));
    public static final Block BEDROCK = register("bedrock", new Block(solid(MapColor.STONE, -1.0f, 3600000.0f)
            .noLootTable()));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(soil(MapColor.GRASS, 0.6f)
            .sound(SoundType.GRASS).randomTicks()));
    public static final Block DIRT = register("dirt", new Block(soil(MapColor.DIRT, 0.5f)));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(soil(MapColor.DIRT, 0.5f)));
    public static final Block PODZOL = register("podzol", new Block(soil(MapColor.PODZOL, 0.5f)));
    public static final Block MYCELIUM = register("mycelium", new Block(soil(MapColor.COLOR_PURPLE, 0.6f)));
    public static final Block FARMLAND = register("farmland", new Block(soil(MapColor.DIRT, 0.6f)));
    public static final Block DIRT_PATH = register("dirt_path", new Block(soil(MapColor.DIRT, 0.65f)));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(soil(MapColor.COLOR_GREEN, 0.1f)));
    public static final Block SAND = register("sand", new Block(Properties.of().mapColor(MapColor.SAND)
            .strength(0.5f).sound(SoundType.SAND)));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone",
            new Block(solid(MapColor.STONE, 2.0f, 6.0f)));
    public static final Block BLACKSTONE = register("blackstone", new Block(solid(MapColor.COLOR_BLACK, 1.5f, 6.0f)));
    public static final Block OBSIDIAN = register("obsidian", new Block(solid(MapColor.COLOR_BLACK, 50.0f, 1200.0f)));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(solid(MapColor.NETHER, 0.5f, 0.5f)
            .lightLevel(s -> 3)));
    public static final Block ICE = register("ice", new Block(Properties.of().mapColor(MapColor.ICE).strength(0.5f)
            .sound(SoundType.GLASS).randomTicks()));
    public static final Block PACKED_ICE = register("packed_ice", new Block(Properties.of().mapColor(MapColor.ICE)
            .strength(0.5f).sound(SoundType.GLASS)));
    public static final Block BLUE_ICE = register("blue_ice", new Block(Properties.of().mapColor(MapColor.ICE)
            .strength(2.8f).sound(SoundType.GLASS)));
    public static final Block SNOW = register("snow", new Block(Properties.of().mapColor(MapColor.SNOW).replaceable()
            .strength(0.1f).pushReaction(PushReaction.DESTROY)));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of().mapColor(MapColor.SNOW)
            .strength(0.2f)));
    public static final Block COBWEB = register("cobweb", new Block(Properties.of().mapColor(MapColor.WOOL)
            .noCollission().strength(4.0f).pushReaction(PushReaction.DESTROY)));
    public static final Block SHORT_GRASS = register("short_grass", plant(MapColor.PLANT, true));
    public static final Block FERN = register("fern", plant(MapColor.PLANT, true));
    /**
     * Uses BushBlock's soil list, so unlike Minecraft's dead bush this one cannot stand on sand.
     */
    public static final Block DEAD_BUSH = register("dead_bush", plant(MapColor.WOOD, true));
    /**
     * Minecraft makes tall grass and large fern two-block plants with an upper and a lower half;
     * here each is a single-block plant.
     */
    public static final Block TALL_GRASS = register("tall_grass", plant(MapColor.PLANT, true));
    public static final Block LARGE_FERN = register("large_fern", plant(MapColor.PLANT, true));
    public static final Block LILY_PAD = register("lily_pad", new Block(Properties.of().mapColor(MapColor.PLANT)
            .instabreak().noOcclusion().pushReaction(PushReaction.DESTROY)));
    public static final Block CARROTS = register("carrots", new Carrots(Properties.of().mapColor(MapColor.PLANT)
            .noCollission().randomTicks().instabreak().sound(SoundType.CROP).pushReaction(PushReaction.DESTROY)));
    public static final Block TORCH = register("torch", light(14));
    public static final Block WALL_TORCH = register("wall_torch", light(14));
    public static final Block SOUL_TORCH = register("soul_torch", light(10));
    public static final Block SOUL_WALL_TORCH = register("soul_wall_torch", light(10));
    public static final Block FIRE = register("fire", new Fire(Properties.of().mapColor(MapColor.FIRE).replaceable()
            .noCollission().instabreak().lightLevel(s -> 15).pushReaction(PushReaction.DESTROY), 1.0f));
    public static final Block SOUL_FIRE = register("soul_fire", new Fire(Properties.of()
            .mapColor(MapColor.COLOR_LIGHT_BLUE).replaceable().noCollission().instabreak().lightLevel(s -> 10)
            .pushReaction(PushReaction.DESTROY), 2.0f));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new CampfireBlock(false, 2, Properties.of()
            .mapColor(MapColor.PODZOL).strength(2.0f).sound(SoundType.WOOD).noOcclusion()
            .lightLevel(s -> s.getValue(CampfireBlock.LIT) ? 10 : 0)));
    public static final Block CAULDRON = register("cauldron", new Block(solid(MapColor.STONE, 2.0f, 2.0f)
            .noOcclusion()));
    public static final Block WATER_CAULDRON = register("water_cauldron",
            new LayeredCauldronBlock(solid(MapColor.STONE, 2.0f, 2.0f).noOcclusion()));
    /**
     * This is a plain block here, with no AXIS property as Minecraft's log has.
     */
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().mapColor(MapColor.WOOD)
            .strength(2.0f).sound(SoundType.WOOD)));
    public static final Block COAL_BLOCK = register("coal_block", new Block(solid(MapColor.COLOR_BLACK, 5.0f, 6.0f)));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, fluid(MapColor.WATER, 0)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, fluid(MapColor.FIRE, 15)));

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, name, block);
    }

    private static Properties solid(MapColor color, float hardness, float resistance) {
        return Properties.of().mapColor(color).strength(hardness, resistance).requiresCorrectToolForDrops();
    }

    private static Properties soil(MapColor color, float hardness) {
        return Properties.of().mapColor(color).strength(hardness).sound(SoundType.GRASS);
    }

    private static Properties fluid(MapColor color, int light) {
        return Properties.of().mapColor(color).replaceable().noCollission().strength(100.0f).noLootTable().liquid()
                .pushReaction(PushReaction.DESTROY).lightLevel(s -> light);
    }

    private static Block light(int level) {
        return new Block(Properties.of().noCollission().instabreak().lightLevel(s -> level)
                .pushReaction(PushReaction.DESTROY));
    }

    private static Block plant(MapColor color, boolean replaceable) {
        Properties p = Properties.of().mapColor(color).noCollission().instabreak().sound(SoundType.GRASS)
                .pushReaction(PushReaction.DESTROY);
        return new Plant(replaceable ? p.replaceable() : p);
    }

    /** Grass, ferns and dead bushes: plants on soil. */
    private static final class Plant extends BushBlock {
        Plant(Properties properties) {
            super(properties);
        }

        @Override
        protected MapCodec<? extends BushBlock> codec() {
            return simpleCodec(Plant::new);
        }
    }

    /** Carrots: a crop whose item (planted, and dropped) is the carrot. */
    private static final class Carrots extends CropBlock {
        Carrots(Properties properties) {
            super(properties);
        }

        @Override
        public MapCodec<? extends CropBlock> codec() {
            return simpleCodec(Carrots::new);
        }

        @Override
        protected ItemLike getBaseSeedId() {
            return Items.CARROT;
        }

        @Override
        public Item asItem() {
            return Items.CARROT;
        }
    }

    private static final class Fire extends BaseFireBlock {
        Fire(Properties properties, float damage) {
            super(properties, damage);
        }

        @Override
        protected MapCodec<? extends BaseFireBlock> codec() {
            return simpleCodec(p -> new Fire(p, fireDamage));
        }

        /** Fire stays only on a block whose top face is sturdy. */
        @Override
        protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
            // Fire and soul fire both follow this rule here. In Minecraft, fire can also stay next
            // to something flammable, and soul fire needs a soul block below it.
            return level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
        }
    }
}
