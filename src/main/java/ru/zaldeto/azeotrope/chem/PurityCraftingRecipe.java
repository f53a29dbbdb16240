/*
 * Crafts like a vanilla shapeless recipe, except that the output is stamped with the lowest purity
 * among its purity-bearing ingredients. The serializer decodes with the vanilla shapeless codecs
 * and wraps each result with of, so the JSON and network formats match a plain shapeless recipe.
 * During assemble, preparation items report purity through PreparationItem.purityOf and active
 * bases through Purity.read, which gives 0.75 for an unstamped stack. Other items do not affect
 * the result.
 */
package ru.zaldeto.azeotrope.chem;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapelessRecipe;

import ru.zaldeto.azeotrope.item.ActiveBaseItem;
import ru.zaldeto.azeotrope.item.PreparationItem;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzRecipes;

/**
 * Shapeless recipe whose result takes the lowest purity found among its ingredients.
 */
public class PurityCraftingRecipe extends ShapelessRecipe {

    public PurityCraftingRecipe(String group, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
        super(group, category, result, ingredients);
    }

    /** Wraps a plain shapeless recipe as a purity recipe. */
    private static PurityCraftingRecipe of(ShapelessRecipe plain) {
        // The registry lookup passed is null because a shapeless recipe returns its stored result
        // without consulting it.
        return new PurityCraftingRecipe(plain.getGroup(), plain.category(), plain.getResultItem(null), plain.getIngredients());
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // The parent builds the output stack first, and the loop below only overrides its purity.
        ItemStack out = super.assemble(input, registries);
        // Stays null if no slot holds a purity-bearing item, and then the output is left
        // unstamped. For example, a preparation at 0.9 and an unstamped active base (0.75) give a
        // result stamped 0.75.
        Float worst = null;
        for (int i = 0; i < input.size(); i++) {
            Float purity = purityOf(input.getItem(i));
            if (purity != null && (worst == null || purity < worst)) worst = purity;
        }
        if (worst != null) out.set(AzDataComponents.PURITY.get(), worst); // the worst ingredient sets the result's purity
        return out;
    }

    /**
     * The purity an ingredient carries, or null when it has none.
     */
    private static Float purityOf(ItemStack stack) {
        // Empty grid slots are skipped.
        if (stack.isEmpty()) return null;
        if (stack.getItem() instanceof PreparationItem) return PreparationItem.purityOf(stack);
        if (stack.getItem() instanceof ActiveBaseItem) return Purity.read(stack);
        return null; // other items don't count
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return AzRecipes.PURITY_SHAPELESS.get();
    }

    public static final class Serializer implements RecipeSerializer<PurityCraftingRecipe> {
        /**
         * Decoding wraps each shapeless recipe as a purity recipe. Encoding passes the recipe back
         * unchanged as a ShapelessRecipe for the vanilla encoder.
         */
        private static final MapCodec<PurityCraftingRecipe> CODEC =
                RecipeSerializer.SHAPELESS_RECIPE.codec().xmap(PurityCraftingRecipe::of, r -> r);
        /**
         * The network codec is mapped the same way, so client and server read identical recipes.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, PurityCraftingRecipe> STREAM_CODEC =
                ShapelessRecipe.Serializer.STREAM_CODEC.map(PurityCraftingRecipe::of, r -> r);

        @Override
        public MapCodec<PurityCraftingRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, PurityCraftingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
