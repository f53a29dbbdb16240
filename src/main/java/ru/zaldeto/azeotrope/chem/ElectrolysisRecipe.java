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
 * Electrolysis of a solution: what is released at the anode and at the cathode, and an optional
 * solid residue, for a time and an energy draw per tick.
 */
public record ElectrolysisRecipe(
        FluidStack input,
        Optional<FluidStack> anode,
        Optional<FluidStack> cathode,
        Optional<ItemStack> residue,
        int time,
        int energyPerTick,
        Veracity veracity,
        Optional<EducationData> education
) implements Recipe<SingleRecipeInput> {

    /**
     * The solution is required; both gases and the residue are optional. Omitted fields fall back
     * to 200 ticks, 40 FE per tick and FICTION.
     */
    public static final MapCodec<ElectrolysisRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            FluidStack.CODEC.fieldOf("input").forGetter(ElectrolysisRecipe::input),
            FluidStack.CODEC.optionalFieldOf("anode").forGetter(ElectrolysisRecipe::anode),
            FluidStack.CODEC.optionalFieldOf("cathode").forGetter(ElectrolysisRecipe::cathode),
            ItemStack.CODEC.optionalFieldOf("residue").forGetter(ElectrolysisRecipe::residue),
            Codec.INT.optionalFieldOf("time", 200).forGetter(ElectrolysisRecipe::time),
            Codec.INT.optionalFieldOf("energy_per_tick", 40).forGetter(ElectrolysisRecipe::energyPerTick),
            Veracity.CODEC.optionalFieldOf("veracity", Veracity.FICTION).forGetter(ElectrolysisRecipe::veracity),
            EducationData.CODEC.optionalFieldOf("education").forGetter(ElectrolysisRecipe::education)
    ).apply(i, ElectrolysisRecipe::new));

    /**
     * Built from the map codec, so a client receives the same fields and falls back to the same
     * defaults as the server.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ElectrolysisRecipe> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC.codec());

    /**
     * Only the residue is an item; the gases leave as fluids named by anode and cathode.
     */
    @Override
    public boolean matches(SingleRecipeInput in, Level level) {
        // The electrolyzer picks its recipe by the solution in its feed tank, never by an item.
        return false;
    }

    @Override
    public ItemStack assemble(SingleRecipeInput in, HolderLookup.Provider registries) {
        // A copy, so the caller may change or consume the stack without touching the recipe's
        // residue. With no residue this is the empty stack.
        return residue.map(ItemStack::copy).orElse(ItemStack.EMPTY);
    }

    @Override
    public boolean canCraftInDimensions(int w, int h) {
        return true;
    }

    /**
     * This hands out the recipe's own stack, not a copy; callers must not change it.
     */
    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return residue.orElse(ItemStack.EMPTY);
    }

    /**
     * Marked special, so the recipe book neither shows nor unlocks it.
     */
    @Override
    public boolean isSpecial() {
        return true;
    }

    /**
     * Resolved on each call, so it works only after registration has run.
     */
    @Override
    public RecipeSerializer<?> getSerializer() {
        return AzRecipes.ELECTROLYSIS_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return AzRecipes.ELECTROLYSIS_TYPE.get();
    }
}
