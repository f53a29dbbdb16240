/*
 * Declares the mod's fluids and registers each one's fluid type, still source fluid and flowing
 * fluid, plus a liquid block and bucket item for some of them. Static fields are initialised in
 * textual order. Each registration stores a supplier that runs later, when the registry fires, and
 * those suppliers read Properties objects that are assigned further down. Effluent, brine and
 * distilled water are wired by hand, chlorine and hydrogen are hand-wired gases, and the rest go
 * through set(), which returns a FluidSet. liquid() and gas() build the shared defaults and hand
 * them to skinned() for textures and tint, while isGas classifies a Fluid by identity against the
 * registered gases.
 */
package ru.zaldeto.azeotrope.registry;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.common.SoundActions;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.block.EffluentLiquidBlock;
import ru.zaldeto.azeotrope.item.ChemBucketItem;

/**
 * All fluids of the mod: fluid types, source/flowing fluids and, where a
 * fluid can be placed or carried, its liquid block and bucket item.
 *
 * Most fluids are wired through {@link FluidSet}, so gas/liquid properties
 * stay consistent between them.
 */
public final class AzFluids {

    /**
     * Both registers use the literal namespace "azeotrope"; every fluid type and fluid below,
     * including those added by set(), is keyed by the name given to register().
     */
    public static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "azeotrope");
    /**
     * Holds both the source and the flowing fluid of each entry, so every fluid name has a second,
     * "flowing_" prefixed key here.
     */
    public static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(Registries.FLUID, "azeotrope");

    // Effluent: a thick liquid with its own block and plain bucket.
    public static final DeferredHolder<FluidType, FluidType> EFFLUENT_TYPE = FLUID_TYPES.register("effluent",
            () -> new FluidType(FluidType.Properties.create()
                    .density(1300).viscosity(2400).temperature(305)
                    .canSwim(true).canDrown(true).supportsBoating(false)
                    .sound(SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL)
                    .sound(SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY)) {
                // Built inline rather than through liquid(): viscosity 2400 against the 1100
                // liquid() uses, temperature 305 and no boating. The client hook repeats what
                // skinned() does, with fixed texture paths and tint.
                @Override
                public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
                    consumer.accept(new IClientFluidTypeExtensions() {
                        @Override
                        public ResourceLocation getStillTexture() {
                            return Azeotrope.id("block/effluent_still");
                        }

                        @Override
                        public ResourceLocation getFlowingTexture() {
                            return Azeotrope.id("block/effluent_flow");
                        }

                        @Override
                        public int getTintColor() {
                            // ARGB tint; the leading FF byte keeps it fully opaque.
                            return 0xFF7A8A4A;
                        }
                    });
                }
            });
    /**
     * The supplier names EFFLUENT_PROPERTIES with the class qualifier because that field is
     * declared further down, and a bare forward reference inside this initializer would not
     * compile. The field is read only when the registry invokes the supplier, after class
     * initialisation has assigned it.
     */
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> EFFLUENT = FLUIDS.register("effluent",
            () -> new BaseFlowingFluid.Source(AzFluids.EFFLUENT_PROPERTIES));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> EFFLUENT_FLOWING = FLUIDS.register("flowing_effluent",
            () -> new BaseFlowingFluid.Flowing(AzFluids.EFFLUENT_PROPERTIES));
    /**
     * Copies water's block behaviour, turns on random ticks so EffluentLiquidBlock receives them,
     * lets pistons destroy the block and drops no loot. The factory calls EFFLUENT.get(), so that
     * holder must be bound before the block is created.
     */
    public static final DeferredBlock<EffluentLiquidBlock> EFFLUENT_BLOCK = AzBlocks.BLOCKS.registerBlock("effluent",
            p -> new EffluentLiquidBlock(EFFLUENT.get(), p),
            BlockBehaviour.Properties.ofFullCopy(Blocks.WATER)
                    .mapColor(MapColor.TERRACOTTA_GREEN)
                    .randomTicks()
                    .pushReaction(PushReaction.DESTROY)
                    .noLootTable());
    /**
     * craftRemainder hands back an empty bucket when the filled one is used in a recipe; the item
     * stacks to 1.
     */
    public static final DeferredItem<BucketItem> EFFLUENT_BUCKET = AzItems.ITEMS.registerItem("effluent_bucket",
            p -> new BucketItem(EFFLUENT.get(), p),
            new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1));
    /**
     * Ties type, source, flowing, block and bucket together, and both fluid variants share this
     * one object. Effluent updates every 20 ticks and loses 2 levels per block, against 5 ticks
     * and 1 level for brine, so it spreads more slowly and covers fewer blocks; slopeFindDistance
     * 3 also shortens its search for a downhill edge.
     */
    public static final BaseFlowingFluid.Properties EFFLUENT_PROPERTIES =
            new BaseFlowingFluid.Properties(EFFLUENT_TYPE::value, EFFLUENT, EFFLUENT_FLOWING)
                    .block(EFFLUENT_BLOCK)
                    .bucket(EFFLUENT_BUCKET)
                    .slopeFindDistance(3)
                    .levelDecreasePerBlock(2)
                    .tickRate(20);

    /**
     * Same pattern as effluent but through the shared liquid() factory with density 1150, a plain
     * LiquidBlock and a plain BucketItem.
     */
    public static final DeferredHolder<FluidType, FluidType> BRINE_TYPE = FLUID_TYPES.register("brine",
            () -> liquid("block/brine_still", "block/brine_flow", 0xFFBFD6D8, 1150));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> BRINE = FLUIDS.register("brine",
            () -> new BaseFlowingFluid.Source(AzFluids.BRINE_PROPERTIES));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> BRINE_FLOWING = FLUIDS.register("flowing_brine",
            () -> new BaseFlowingFluid.Flowing(AzFluids.BRINE_PROPERTIES));
    public static final DeferredBlock<LiquidBlock> BRINE_BLOCK = AzBlocks.BLOCKS.registerBlock("brine",
            p -> new LiquidBlock(BRINE.get(), p),
            BlockBehaviour.Properties.ofFullCopy(Blocks.WATER)
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .pushReaction(PushReaction.DESTROY)
                    .noLootTable());
    public static final DeferredItem<BucketItem> BRINE_BUCKET = AzItems.ITEMS.registerItem("brine_bucket",
            p -> new BucketItem(BRINE.get(), p),
            new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1));
    /**
     * Slope search 4, one level lost per block and an update every 5 ticks, the same values
     * vanilla water uses, and identical to distilled water.
     */
    public static final BaseFlowingFluid.Properties BRINE_PROPERTIES =
            new BaseFlowingFluid.Properties(BRINE_TYPE::value, BRINE, BRINE_FLOWING)
                    .block(BRINE_BLOCK)
                    .bucket(BRINE_BUCKET)
                    .slopeFindDistance(4)
                    .levelDecreasePerBlock(1)
                    .tickRate(5);

    public static final DeferredHolder<FluidType, FluidType> DISTILLED_WATER_TYPE = FLUID_TYPES.register("distilled_water",
            () -> liquid("block/distilled_water_still", "block/distilled_water_flow", 0xFFA8D8F4, 1000));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> DISTILLED_WATER = FLUIDS.register("distilled_water",
            () -> new BaseFlowingFluid.Source(AzFluids.DISTILLED_WATER_PROPERTIES));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> DISTILLED_WATER_FLOWING = FLUIDS.register("flowing_distilled_water",
            () -> new BaseFlowingFluid.Flowing(AzFluids.DISTILLED_WATER_PROPERTIES));
    /**
     * Differs from BRINE_BLOCK only in map colour and the fluid it holds.
     */
    public static final DeferredBlock<LiquidBlock> DISTILLED_WATER_BLOCK = AzBlocks.BLOCKS.registerBlock("distilled_water",
            p -> new LiquidBlock(DISTILLED_WATER.get(), p),
            BlockBehaviour.Properties.ofFullCopy(Blocks.WATER)
                    .mapColor(MapColor.WATER)
                    .pushReaction(PushReaction.DESTROY)
                    .noLootTable());
    public static final DeferredItem<BucketItem> DISTILLED_WATER_BUCKET = AzItems.ITEMS.registerItem("distilled_water_bucket",
            p -> new BucketItem(DISTILLED_WATER.get(), p),
            new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1));
    public static final BaseFlowingFluid.Properties DISTILLED_WATER_PROPERTIES =
            new BaseFlowingFluid.Properties(DISTILLED_WATER_TYPE::value, DISTILLED_WATER, DISTILLED_WATER_FLOWING)
                    .block(DISTILLED_WATER_BLOCK)
                    .bucket(DISTILLED_WATER_BUCKET)
                    .slopeFindDistance(4)
                    .levelDecreasePerBlock(1)
                    .tickRate(5);

    // Chlorine and hydrogen: gases without block or bucket.
    public static final DeferredHolder<FluidType, FluidType> CHLORINE_TYPE = FLUID_TYPES.register("chlorine",
            () -> gas("block/chlorine_still", "block/chlorine_flow", 0xFFD4E86A, 1800));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> CHLORINE = FLUIDS.register("chlorine",
            () -> new BaseFlowingFluid.Source(AzFluids.CHLORINE_PROPERTIES));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> CHLORINE_FLOWING = FLUIDS.register("flowing_chlorine",
            () -> new BaseFlowingFluid.Flowing(AzFluids.CHLORINE_PROPERTIES));
    /**
     * Neither block nor bucket is set, so chlorine exists only as registry entries and in stacks;
     * isGas checks it by hand because it is not a FluidSet.
     */
    public static final BaseFlowingFluid.Properties CHLORINE_PROPERTIES =
            new BaseFlowingFluid.Properties(CHLORINE_TYPE::value, CHLORINE, CHLORINE_FLOWING);

    /**
     * Hydrogen's density is negative, as are those of nitrogen, ammonia, syngas and coke gas
     * below, while chlorine and the other gases are positive; the value goes straight into
     * FluidType.Properties.density.
     */
    public static final DeferredHolder<FluidType, FluidType> HYDROGEN_TYPE = FLUID_TYPES.register("hydrogen",
            () -> gas("block/hydrogen_still", "block/hydrogen_flow", 0xFFE6EEF4, -1100));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> HYDROGEN = FLUIDS.register("hydrogen",
            () -> new BaseFlowingFluid.Source(AzFluids.HYDROGEN_PROPERTIES));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> HYDROGEN_FLOWING = FLUIDS.register("flowing_hydrogen",
            () -> new BaseFlowingFluid.Flowing(AzFluids.HYDROGEN_PROPERTIES));
    public static final BaseFlowingFluid.Properties HYDROGEN_PROPERTIES =
            new BaseFlowingFluid.Properties(HYDROGEN_TYPE::value, HYDROGEN, HYDROGEN_FLOWING);

    /** One fluid's full registration set. */
    public static final class FluidSet {
        /**
         * All fields are public and mutable and stay null until set() fills them right after
         * construction.
         */
        public DeferredHolder<FluidType, FluidType> type;
        public DeferredHolder<Fluid, BaseFlowingFluid.Source> source;
        public DeferredHolder<Fluid, BaseFlowingFluid.Flowing> flowing;
        /**
         * Assigned after source and flowing are registered, but read only when their suppliers
         * run, so it is non-null by then.
         */
        public BaseFlowingFluid.Properties properties;
        /** Liquids only: the filled-bucket item. */
        public DeferredItem<ChemBucketItem> bucket;

        /**
         * Always builds a stack of the source fluid, never the flowing one; source.get() needs the
         * holder to be bound.
         */
        public FluidStack stack(int amount) {
            return new FluidStack(source.get(), amount);
        }
    }

    /**
     * Each call registers its entries during class initialisation, in declaration order; the last
     * argument is the density passed on to gas().
     */
    public static final FluidSet OXYGEN = gasSet("oxygen", 0xFFB8D8F0, 150);
    public static final FluidSet NITROGEN = gasSet("nitrogen", 0xFFC8CEE0, -60);
    public static final FluidSet CARBON_DIOXIDE = gasSet("carbon_dioxide", 0xFFC8CCD0, 800);
    public static final FluidSet HYDROGEN_CHLORIDE = gasSet("hydrogen_chloride", 0xFFDCE4E8, 1250);
    public static final FluidSet SULFUR_DIOXIDE = gasSet("sulfur_dioxide", 0xFFE0DC9A, 1600);
    public static final FluidSet SULFUR_TRIOXIDE = gasSet("sulfur_trioxide", 0xFFF0EAC0, 2300);
    public static final FluidSet AMMONIA = gasSet("ammonia", 0xFFD6E8DC, -600);

    /**
     * Liquid sets also register a "<name>_bucket" item holding a ChemBucketItem, for example
     * sulfuric_acid_bucket.
     */
    public static final FluidSet SULFURIC_ACID = liquidSet("sulfuric_acid", 0xFFE8D48A, 1840);
    public static final FluidSet LATEX = liquidSet("latex", 0xFFF0EEE4, 1010);
    public static final FluidSet HYDROCHLORIC_ACID = liquidSet("hydrochloric_acid", 0xFFD8E6DC, 1050);
    public static final FluidSet AZEOTROPIC_ACID = liquidSet("azeotropic_acid", 0xFFC2DCC8, 1100);
    public static final FluidSet NITRIC_ACID = liquidSet("nitric_acid", 0xFFE8C070, 1510);
    public static final FluidSet DEVELOPER = liquidSet("developer", 0xFFC8B87A, 1030);
    public static final FluidSet FIXER = liquidSet("fixer", 0xFFDCE4E0, 1120);
    public static final FluidSet COLOUR_DEVELOPER = liquidSet("colour_developer", 0xFFE0B8C0, 1040);
    public static final FluidSet WORT = liquidSet("wort", 0xFFD8C078, 1020);
    public static final FluidSet ETHANOL = liquidSet("ethanol", 0xFFE8E4D0, 789);
    public static final FluidSet AZEOTROPIC_ETHANOL = liquidSet("azeotropic_ethanol", 0xFFF0ECD8, 792);
    public static final FluidSet ANHYDROUS_ETHANOL = liquidSet("anhydrous_ethanol", 0xFFFAF8EC, 785);
    /**
     * Declared among the liquids but built with gasSet, so syngas and coke gas get gas properties
     * and no bucket, and both appear in GASES.
     */
    public static final FluidSet SYNGAS = gasSet("syngas", 0xFFB8BCC4, -400);
    public static final FluidSet COKE_GAS = gasSet("coke_gas", 0xFFC0C098, -300);
    public static final FluidSet METHANOL = liquidSet("methanol", 0xFFE0E8E4, 792);
    public static final FluidSet FORMALIN = liquidSet("formalin", 0xFFDCE8E0, 1090);
    public static final FluidSet ACETIC_ACID = liquidSet("acetic_acid", 0xFFE4E0C8, 1049);
    public static final FluidSet ACETONE = liquidSet("acetone", 0xFFE8ECEC, 784);
    public static final FluidSet LIME_MILK = liquidSet("lime_milk", 0xFFEDF0F2, 1200);
    public static final FluidSet ELECTROLYTE = liquidSet("electrolyte", 0xFF4E9CC8, 1120);
    public static final FluidSet AMMONIA_WATER = liquidSet("ammonia_water", 0xFFD8E4E0, 990);
    public static final FluidSet LIME_WATER = liquidSet("lime_water", 0xFFE4EEF0, 1000);
    public static final FluidSet LYE = liquidSet("lye", 0xFFDCE8D8, 1090);
    public static final FluidSet ACETATE_BUFFER = liquidSet("acetate_buffer", 0xFFE0E2C6, 1020);
    public static final FluidSet AMMONIA_BUFFER = liquidSet("ammonia_buffer", 0xFFD2E4DE, 1000);
    public static final FluidSet TAINTED_WATER = liquidSet("tainted_water", 0xFF7E8C5A, 1005);

    /**
     * Must follow every set it names: List.of rejects null elements, and a field declared later
     * would still be null here during static initialisation. Holds all 9 gasSet entries but not
     * chlorine or hydrogen.
     */
    public static final List<FluidSet> GASES = List.of(OXYGEN, NITROGEN, SULFUR_DIOXIDE, SULFUR_TRIOXIDE,
            AMMONIA, CARBON_DIOXIDE, HYDROGEN_CHLORIDE, SYNGAS, COKE_GAS);
    /**
     * Holds all 24 liquidSet entries, in an order that differs from their declarations.
     */
    public static final List<FluidSet> LIQUIDS = List.of(SULFURIC_ACID, HYDROCHLORIC_ACID, AZEOTROPIC_ACID, NITRIC_ACID,
            ACETIC_ACID, LATEX, WORT, ETHANOL, AZEOTROPIC_ETHANOL, ANHYDROUS_ETHANOL, METHANOL, FORMALIN,
            ACETONE, LIME_MILK, ELECTROLYTE, AMMONIA_WATER, LIME_WATER, LYE, ACETATE_BUFFER, AMMONIA_BUFFER,
            DEVELOPER, FIXER, COLOUR_DEVELOPER, TAINTED_WATER);

    /**
     * Returns whether the fluid (source or flowing) is a gas: chlorine,
     * hydrogen or one of the sets in {@link #GASES}.
     */
    public static boolean isGas(Fluid fluid) {
        // Compares with ==, relying on each registered fluid being a single instance; every holder
        // is dereferenced with get(), so the fluid registry must already be populated before this
        // is called.
        if (fluid == CHLORINE.get() || fluid == CHLORINE_FLOWING.get()
                || fluid == HYDROGEN.get() || fluid == HYDROGEN_FLOWING.get()) {
            return true;
        }
        // Linear scan of the 9 sets, up to 18 comparisons; any vanilla or other mod's fluid falls
        // through to false.
        for (FluidSet set : GASES) {
            if (fluid == set.source.get() || fluid == set.flowing.get()) {
                return true;
            }
        }
        return false;
    }

    private static FluidSet gasSet(String name, int color, int density) {
        return set(name, color, true, density);
    }

    private static FluidSet liquidSet(String name, int color, int density) {
        return set(name, color, false, density);
    }

    /**
     * Registers one fluid under name: the type and source as name, the flowing fluid as "flowing_"
     * + name and, for liquids, the item name + "_bucket". For "lye" that gives type lye, fluids
     * lye and flowing_lye, item lye_bucket, and textures block/lye_still and block/lye_flow.
     */
    private static FluidSet set(String name, int color, boolean gas, int density) {
        FluidSet set = new FluidSet();
        // Inside the lambda, gas is the boolean parameter while gas(...) is the static factory;
        // Java keeps variable and method names apart, so both resolve.
        set.type = FLUID_TYPES.register(name,
                () -> gas ? gas("block/" + name + "_still", "block/" + name + "_flow", color, density)
                        : liquid("block/" + name + "_still", "block/" + name + "_flow", color, density));
        // These suppliers capture the local set and read set.properties only when invoked, so it
        // may be assigned afterwards.
        set.source = FLUIDS.register(name, () -> new BaseFlowingFluid.Source(set.properties));
        set.flowing = FLUIDS.register("flowing_" + name, () -> new BaseFlowingFluid.Flowing(set.properties));
        // Must come after source and flowing, because the constructor takes those holders and
        // would otherwise receive nulls.
        set.properties = new BaseFlowingFluid.Properties(set.type::value, set.source, set.flowing);
        // Gases get no bucket.
        if (!gas) {
            // The item factory calls set.source.get(), so the fluid must be bound before the item
            // is created.
            set.bucket = AzItems.ITEMS.registerItem(name + "_bucket",
                    p -> new ChemBucketItem(set.source.get(), p),
                    new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1));
            // bucket() mutates this Properties in place, so adding the bucket after construction
            // still reaches the Source and Flowing fluids, which are built later from this same
            // object.
            set.properties.bucket(set.bucket);
        }
        return set;
    }

    /**
     * Shared liquid defaults: viscosity 1100, temperature 300, swimmable and drowning, with
     * vanilla bucket fill and empty sounds; only density varies per fluid.
     */
    private static FluidType liquid(String still, String flowing, int color, int density) {
        return skinned(FluidType.Properties.create()
                .density(density).viscosity(1100).temperature(300)
                .canSwim(true).canDrown(true)
                .sound(SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL)
                .sound(SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY),
                still, flowing, color);
    }

    /**
     * Gas defaults: viscosity 180, no swimming, drowning, entity pushing or boating, and no bucket
     * sounds.
     */
    private static FluidType gas(String still, String flowing, int color, int density) {
        return skinned(FluidType.Properties.create()
                .density(density).viscosity(180).temperature(300)
                .canSwim(false).canDrown(false).canPushEntity(false)
                .supportsBoating(false),
                still, flowing, color);
    }

    /**
     * Wraps the properties in an anonymous FluidType whose client extension returns the captured
     * texture paths, resolved through Azeotrope.id, and the captured ARGB tint.
     */
    private static FluidType skinned(FluidType.Properties properties, String still, String flowing,
                                     int color) {
        return new FluidType(properties) {
            @Override
            public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
                consumer.accept(new IClientFluidTypeExtensions() {
                    @Override
                    public ResourceLocation getStillTexture() {
                        return Azeotrope.id(still);
                    }

                    @Override
                    public ResourceLocation getFlowingTexture() {
                        return Azeotrope.id(flowing);
                    }

                    @Override
                    public int getTintColor() {
                        return color;
                    }
                });
            }
        };
    }

    /**
     * The class only holds static registrations, so it is never instantiated.
     */
    private AzFluids() {
    }
}
