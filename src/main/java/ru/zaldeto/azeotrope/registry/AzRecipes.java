/*
 * Declares the recipe types and recipe serializers of the "azeotrope" namespace through two
 * NeoForge deferred registers, which register nothing until they are attached to a mod event bus.
 * Most fixed recipes get one type holder and one serializer holder each, while purity crafting,
 * hazmat dye and blueprint get only a serializer. Machine recipes are registered in a loop, one
 * type and one serializer per ProcessKind constant, and kept in two maps keyed by the constant's
 * serialized name, so lookups by machine name return the matching pair. Each serializer class
 * simply hands the registry a map codec for data-pack JSON and a stream codec for network sync.
 */
package ru.zaldeto.azeotrope.registry;

import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.block.ProcessKind;
import ru.zaldeto.azeotrope.chem.BlueprintRecipe;
import ru.zaldeto.azeotrope.chem.DistillRecipe;
import ru.zaldeto.azeotrope.chem.ElectrolysisRecipe;
import ru.zaldeto.azeotrope.chem.GrindingRecipe;
import ru.zaldeto.azeotrope.chem.PressureRecipe;
import ru.zaldeto.azeotrope.chem.PurityCraftingRecipe;
import ru.zaldeto.azeotrope.chem.ReactionRecipe;
import ru.zaldeto.azeotrope.chem.ThermalRecipe;
import ru.zaldeto.azeotrope.item.HazmatDyeRecipe;

/** Реестр типов и сериализаторов рецептов. */
public final class AzRecipes {

    /**
     * Both registers use the same namespace string, and each name passed to register below becomes
     * an id in it. A name may appear only once per register, but a type and a serializer may share
     * a name, as they do throughout this class.
     */
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "azeotrope");
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "azeotrope");

    /**
     * The supplier runs only when the register fires, so REACTION_TYPE.get() is usable only after
     * that. RecipeType.simple builds a type whose toString is the given id.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<ReactionRecipe>> REACTION_TYPE =
            RECIPE_TYPES.register("reaction", () -> RecipeType.simple(Azeotrope.id("reaction")));

    /**
     * The method reference builds the serializer only when the registry asks for it, giving one
     * instance per registration.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ReactionRecipe>> REACTION_SERIALIZER =
            RECIPE_SERIALIZERS.register("reaction", ReactionSerializer::new);

    /** Шейплесс-крафт «сделай предмет чище». */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<PurityCraftingRecipe>> PURITY_SHAPELESS =
            RECIPE_SERIALIZERS.register("purity_shapeless", PurityCraftingRecipe.Serializer::new);

    /** Покраска костюма химзащиты. */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<HazmatDyeRecipe>> HAZMAT_DYE =
            RECIPE_SERIALIZERS.register("hazmat_dye", HazmatDyeRecipe.Serializer::new);

    public static final DeferredHolder<RecipeType<?>, RecipeType<GrindingRecipe>> GRINDING_TYPE =
            RECIPE_TYPES.register("grinding", () -> RecipeType.simple(Azeotrope.id("grinding")));
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<GrindingRecipe>> GRINDING_SERIALIZER =
            RECIPE_SERIALIZERS.register("grinding", GrindingSerializer::new);

    /** Рецепты электролиза. */
    public static final DeferredHolder<RecipeType<?>, RecipeType<ElectrolysisRecipe>> ELECTROLYSIS_TYPE =
            RECIPE_TYPES.register("electrolysis", () -> RecipeType.simple(Azeotrope.id("electrolysis")));
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ElectrolysisRecipe>> ELECTROLYSIS_SERIALIZER =
            RECIPE_SERIALIZERS.register("electrolysis", ElectrolysisSerializer::new);

    /** Рецепты высокого давления. */
    public static final DeferredHolder<RecipeType<?>, RecipeType<PressureRecipe>> PRESSURE_TYPE =
            RECIPE_TYPES.register("pressure", () -> RecipeType.simple(Azeotrope.id("pressure")));
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<PressureRecipe>> PRESSURE_SERIALIZER =
            RECIPE_SERIALIZERS.register("pressure", PressureSerializer::new);

    /**
     * Рецепты аппаратов на общем движке {@link ThermalRecipe}.
     * Тип и сериализатор регистрируются и хранятся по
     * {@link ProcessKind#getSerializedName()} машины.
     */
    private static final Map<String, DeferredHolder<RecipeType<?>, RecipeType<ThermalRecipe>>> THERMAL_TYPES = new LinkedHashMap<>();
    /**
     * Both maps are filled only in the static block below and only read afterwards. Insertion
     * follows ProcessKind.values(), so iterating either map yields machines in enum declaration
     * order.
     */
    private static final Map<String, DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ThermalRecipe>>> THERMAL_SERIALIZERS = new LinkedHashMap<>();

    static {
        // Static initialisers run top to bottom, so this block runs after the fields above and
        // before DISTILL_TYPE and BLUEPRINT_SERIALIZER below, which fixes their place in the
        // register order. The two maps must stay declared above this block, or they would still be
        // null here.
        for (ProcessKind kind : ProcessKind.values()) {
            // The serialized name serves as registry path, map key and the machine argument of
            // ThermalSerializer all at once. It therefore must not clash with the fixed names in
            // the same registers, such as reaction, grinding or distill.
            String name = kind.getSerializedName();
            // name is a fresh, effectively final local on each iteration, so every lambda captures
            // its own machine name rather than the last one.
            THERMAL_TYPES.put(name, RECIPE_TYPES.register(name,
                    () -> RecipeType.simple(Azeotrope.id(name))));
            THERMAL_SERIALIZERS.put(name, RECIPE_SERIALIZERS.register(name,
                    () -> new ThermalSerializer(name)));
        }
    }

    /** Тип рецепта аппарата с заданным {@link ProcessKind serializedName}. */
    public static RecipeType<ThermalRecipe> thermalType(String machine) {
        // An unknown name fails fast with the name in the message instead of returning null. A
        // null name also lands here, because LinkedHashMap.get(null) returns null.
        var holder = THERMAL_TYPES.get(machine);
        if (holder == null) {
            throw new IllegalArgumentException("[АЗЕОТРОП] нет такого аппарата: " + machine);
        }
        // get() resolves the registered type, so this works only once the recipe type registry has
        // been filled.
        return holder.get();
    }

    /** Тип рецепта аппарата с заданным {@link ProcessKind serializedName}, либо {@code null}, если не зарегистрирован. */
    public static RecipeType<ThermalRecipe> thermalTypeOrNull(String machine) {
        // This is the same lookup as thermalType, but a missing name yields null for callers that
        // probe names which may not be machines. A found holder is still dereferenced, so
        // registration must already have happened.
        var holder = THERMAL_TYPES.get(machine);
        return holder == null ? null : holder.get();
    }

    /** Сериализатор рецепта аппарата с заданным {@link ProcessKind serializedName}. */
    public static RecipeSerializer<ThermalRecipe> thermalSerializer(String machine) {
        // This mirrors thermalType against the serializer map. Both maps receive the same keys in
        // the same loop, so a name valid for one is valid for the other.
        var holder = THERMAL_SERIALIZERS.get(machine);
        if (holder == null) {
            throw new IllegalArgumentException("[АЗЕОТРОП] нет такого аппарата: " + machine);
        }
        return holder.get();
    }

    /** Сериализатор рецептов аппарата, заданного по имени. */
    public static final class ThermalSerializer implements RecipeSerializer<ThermalRecipe> {
        /**
         * This is the same string used as this serializer's registry path and map key.
         */
        private final String machine;
        private final MapCodec<ThermalRecipe> codec;
        private final StreamCodec<RegistryFriendlyByteBuf, ThermalRecipe> streamCodec;

        public ThermalSerializer(String machine) {
            this.machine = machine;
            // Both codecs are built once here for this machine name, and the same instances are
            // returned on every call below.
            this.codec = ThermalRecipe.codec(machine);
            this.streamCodec = ThermalRecipe.streamCodec(machine);
        }

        public String machine() {
            return machine;
        }

        @Override
        public MapCodec<ThermalRecipe> codec() {
            return codec;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ThermalRecipe> streamCodec() {
            return streamCodec;
        }
    }

    /**
     * The fixed-type serializers hold no state and return the recipe class's static codecs, so
     * every instance behaves identically.
     */
    public static final class ReactionSerializer implements RecipeSerializer<ReactionRecipe> {
        @Override
        public MapCodec<ReactionRecipe> codec() {
            return ReactionRecipe.CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ReactionRecipe> streamCodec() {
            return ReactionRecipe.STREAM_CODEC;
        }
    }

    public static final class GrindingSerializer implements RecipeSerializer<GrindingRecipe> {
        @Override
        public MapCodec<GrindingRecipe> codec() {
            return GrindingRecipe.CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, GrindingRecipe> streamCodec() {
            return GrindingRecipe.STREAM_CODEC;
        }
    }

    public static final class ElectrolysisSerializer implements RecipeSerializer<ElectrolysisRecipe> {
        @Override
        public MapCodec<ElectrolysisRecipe> codec() {
            return ElectrolysisRecipe.CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ElectrolysisRecipe> streamCodec() {
            return ElectrolysisRecipe.STREAM_CODEC;
        }
    }

    public static final class PressureSerializer implements RecipeSerializer<PressureRecipe> {
        @Override
        public MapCodec<PressureRecipe> codec() {
            return PressureRecipe.CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, PressureRecipe> streamCodec() {
            return PressureRecipe.STREAM_CODEC;
        }
    }

    /**
     * Declared after the static block, so distill is registered after all machine entries.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<DistillRecipe>> DISTILL_TYPE =
            RECIPE_TYPES.register("distill", () -> RecipeType.simple(Azeotrope.id("distill")));
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<DistillRecipe>> DISTILL_SERIALIZER =
            RECIPE_SERIALIZERS.register("distill", DistillSerializer::new);

    public static final class DistillSerializer implements RecipeSerializer<DistillRecipe> {
        @Override
        public MapCodec<DistillRecipe> codec() {
            return DistillRecipe.CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, DistillRecipe> streamCodec() {
            return DistillRecipe.STREAM_CODEC;
        }
    }

    /** Сериализатор чертежа. */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<BlueprintRecipe>> BLUEPRINT_SERIALIZER =
            RECIPE_SERIALIZERS.register("blueprint", BlueprintSerializer::new);

    /**
     * Blueprint recipes have a serializer here but no recipe type of their own in this class.
     */
    public static final class BlueprintSerializer implements RecipeSerializer<BlueprintRecipe> {
        @Override
        public MapCodec<BlueprintRecipe> codec() {
            return BlueprintRecipe.CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, BlueprintRecipe> streamCodec() {
            return BlueprintRecipe.STREAM_CODEC;
        }
    }

    /**
     * The private constructor prevents instances; everything here is static.
     */
    private AzRecipes() {
    }
}
