package ru.zaldeto.azeotrope.chem;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;

import ru.zaldeto.azeotrope.registry.AzRecipes;

/**
 * Distillation in the still: one fluid feed split into a head fraction (what boils off first) and
 * a tail (what stays behind), within a temperature window.
 */
public record DistillRecipe(
        FluidStack input,
        Optional<FluidStack> head,
        Optional<FluidStack> tail,
        ReactionWindow window,
        int time,
        Veracity veracity,
        Optional<EducationData> education
) implements Recipe<SingleRecipeInput> {

    /**
     * The feed is required, both fractions are optional; omitted fields fall back to any window,
     * 200 ticks and FICTION.
     */
    public static final MapCodec<DistillRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            FluidStack.CODEC.fieldOf("input").forGetter(DistillRecipe::input),
            FluidStack.CODEC.optionalFieldOf("head").forGetter(DistillRecipe::head),
            FluidStack.CODEC.optionalFieldOf("tail").forGetter(DistillRecipe::tail),
            ReactionWindow.CODEC.optionalFieldOf("window", ReactionWindow.ANY).forGetter(DistillRecipe::window),
            Codec.INT.optionalFieldOf("time", 200).forGetter(DistillRecipe::time),
            Veracity.CODEC.optionalFieldOf("veracity", Veracity.FICTION).forGetter(DistillRecipe::veracity),
            EducationData.CODEC.optionalFieldOf("education").forGetter(DistillRecipe::education)
    ).apply(i, DistillRecipe::new));

    /**
     * The network form reuses the map codec, so both sides read the same fields and defaults.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DistillRecipe> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC.codec());

    /**
     * The still never matches through the recipe manager; it finds this recipe from the fluid in
     * its feed tank.
     */
    @Override
    public boolean matches(SingleRecipeInput in, Level level) {
        // The still picks its recipe by the fluid in its feed tank, never by an item.
        return false;
    }

    /**
     * The fractions leave as fluids from head and tail, so there is never an item to assemble.
     */
    @Override
    public ItemStack assemble(SingleRecipeInput in, HolderLookup.Provider registries) {
        return ItemStack.EMPTY;
    }

    /**
     * No crafting grid is involved, so no grid size is too small.
     */
    @Override
    public boolean canCraftInDimensions(int w, int h) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // Only fluids come out of the still.
        return ItemStack.EMPTY;
    }

    /**
     * Marked special, so the recipe book neither shows nor unlocks it.
     */
    @Override
    public boolean isSpecial() {
        return true;
    }

    /**
     * Resolved on each call, so it works only after the mod's recipe registrations have run.
     */
    @Override
    public RecipeSerializer<?> getSerializer() {
        return AzRecipes.DISTILL_SERIALIZER.get();
    }

    /**
     * This type ties the recipe to the still's lookup; it must stay paired with the serializer
     * above.
     */
    @Override
    public RecipeType<?> getType() {
        return AzRecipes.DISTILL_TYPE.get();
    }
}
