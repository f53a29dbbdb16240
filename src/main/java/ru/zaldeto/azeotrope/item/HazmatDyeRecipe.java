/*
 * Defines a shapeless crafting recipe whose result keeps the components of the hazmat suit used as
 * an input. It reads and writes through the vanilla shapeless codecs and rewraps each decoded
 * plain recipe as this type. The serializer it reports comes from the mod's recipe registry, so
 * that registry entry must point at Serializer.
 */
package ru.zaldeto.azeotrope.item;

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

import ru.zaldeto.azeotrope.registry.AzRecipes;

/**
 * Перекраска химзащиты — бесформенный рецепт, который переносит компоненты
 * исходного костюма на результат.
 */
public class HazmatDyeRecipe extends ShapelessRecipe {

    public HazmatDyeRecipe(String group, CraftingBookCategory category, ItemStack result,
                           NonNullList<Ingredient> ingredients) {
        super(group, category, result, ingredients);
    }

    /**
     * Copies the group, category, result and ingredients of a decoded plain recipe into this
     * subclass.
     */
    private static HazmatDyeRecipe of(ShapelessRecipe plain) {
        return new HazmatDyeRecipe(plain.getGroup(), plain.category(),
                plain.getResultItem(null), plain.getIngredients());
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // The plain result is built first because its item and count set the target of the
        // transmuted copy.
        ItemStack out = super.assemble(input, registries);
        for (int i = 0; i < input.size(); i++) {
            ItemStack in = input.getItem(i);
            if (in.getItem() instanceof HazmatArmorItem) {
                // The first hazmat item found in the grid wins. transmuteCopy builds a stack of
                // the output item and count that carries over the input stack's components, so
                // data stored on the suit survives the recolour.
                return in.transmuteCopy(out.getItem(), out.getCount());
            }
        }
        // костюма во входе нет — обычный результат
        return out;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return AzRecipes.HAZMAT_DYE.get();
    }

    /**
     * Сериализатор на кодеках обычного бесформенного рецепта.
     */
    public static final class Serializer implements RecipeSerializer<HazmatDyeRecipe> {
        /**
         * On decode, the vanilla shapeless map codec's output is wrapped by of(). On encode, the
         * recipe is passed through as is, which works because it is a ShapelessRecipe.
         */
        private static final MapCodec<HazmatDyeRecipe> CODEC =
                RecipeSerializer.SHAPELESS_RECIPE.codec().xmap(HazmatDyeRecipe::of, r -> r);
        /**
         * The same wrapping is used for network sync, so the client also receives a
         * HazmatDyeRecipe and gets the overridden assemble.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, HazmatDyeRecipe> STREAM_CODEC =
                ShapelessRecipe.Serializer.STREAM_CODEC.map(HazmatDyeRecipe::of, r -> r);

        @Override
        public MapCodec<HazmatDyeRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, HazmatDyeRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
