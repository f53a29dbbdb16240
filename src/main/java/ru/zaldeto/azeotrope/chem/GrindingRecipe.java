/*
 * Describes one mortar grinding step read from a data file: an ingredient that must match, a
 * result stack, a stroke count, a veracity tag and optional teaching data. The map codec defines
 * how the fields are read, and the stream codec reuses it for the network. The recipe methods
 * match a single input stack against the ingredient and return copies of the result. The
 * serializer and the type both come from the mod's recipe registry.
 */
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
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

import ru.zaldeto.azeotrope.registry.AzRecipes;

/**
 * Grinding in the mortar: one portion of the input becomes the result after a number of strokes.
 */
public record GrindingRecipe(
        Ingredient input,
        ItemStack result,
        int strokes,
        Veracity veracity,
        Optional<EducationData> education
) implements Recipe<SingleRecipeInput> {

    /**
     * Input and result are required; strokes default to 4 and veracity to FICTION.
     */
    public static final MapCodec<GrindingRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC_NONEMPTY.fieldOf("input").forGetter(GrindingRecipe::input),
            ItemStack.CODEC.fieldOf("result").forGetter(GrindingRecipe::result),
            Codec.INT.optionalFieldOf("strokes", 4).forGetter(GrindingRecipe::strokes),
            Veracity.CODEC.optionalFieldOf("veracity", Veracity.FICTION).forGetter(GrindingRecipe::veracity),
            EducationData.CODEC.optionalFieldOf("education").forGetter(GrindingRecipe::education)
    ).apply(i, GrindingRecipe::new));

    /**
     * Built from the map codec with registry access, so the client decodes the same fields and
     * defaults as the data file.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GrindingRecipe> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC.codec());

    /**
     * The ingredient test does not check the input stack's count, so a matching item passes at any
     * stack size.
     */
    @Override
    public boolean matches(SingleRecipeInput in, Level level) {
        // The mortar looks its recipe up through the recipe manager, so the input test is real.
        return input.test(in.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput in, HolderLookup.Provider registries) {
        // Returns a fresh copy on every call, so changing the count of the returned stack never
        // changes the stored result.
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int w, int h) {
        // The input is a single slot, so every grid size is accepted.
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // Returns the stored stack itself, not a copy, so callers must only read it.
        return result;
    }

    @Override
    public boolean isSpecial() {
        // Special recipes are kept out of the vanilla recipe book.
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        // Resolved through the registry holder on each call rather than kept in a field.
        return AzRecipes.GRINDING_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return AzRecipes.GRINDING_TYPE.get();
    }
}
