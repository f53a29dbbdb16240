package ru.zaldeto.azeotrope.chem;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.Level;

import ru.zaldeto.azeotrope.item.BlueprintItem;
import ru.zaldeto.azeotrope.registry.AzRecipes;

/**
 * Бесформенный крафт по чертежу Оствальда: рецепт срабатывает, только если в сетке лежит чертёж
 * нужного уровня, и чертёж после крафта остаётся у игрока.
 */
public class BlueprintRecipe extends ShapelessRecipe {

    /** Lowest blueprint tier ({@link BlueprintItem#tierOf}) that unlocks the recipe. */
    private final int tier;

    public BlueprintRecipe(String group, CraftingBookCategory category, ItemStack result,
                           NonNullList<Ingredient> ingredients, int tier) {
        super(group, category, result, ingredients);
        this.tier = tier;
    }

    /** Wraps a plain shapeless recipe with the tier read beside it. */
    private static BlueprintRecipe of(ShapelessRecipe plain, int tier) {
        // getResultItem is passed null for the registries, as in PurityCraftingRecipe.
        return new BlueprintRecipe(plain.getGroup(), plain.category(), plain.getResultItem(null),
                plain.getIngredients(), tier);
    }

    public int tier() {
        return tier;
    }

    /**
     * The ingredients must match as in any shapeless recipe (the blueprint item is one of them),
     * and one blueprint in the grid must be of this tier or higher. A blank blueprint reads as
     * tier 0.
     */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Ingredients are checked first, so the tier scan only runs on a grid that already
        // matches.
        if (!super.matches(input, level)) return false;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            // Any one blueprint of the tier or above is enough, even if the grid holds lower ones
            // too.
            if (stack.getItem() instanceof BlueprintItem && BlueprintItem.tierOf(stack) >= tier) {
                return true;
            }
        }
        return false;
    }

    /** The blueprint is not used up: it comes back in its slot. */
    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        // Container remainders from the other ingredients are kept. Only blueprint slots are
        // overwritten.
        NonNullList<ItemStack> left = super.getRemainingItems(input);
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.getItem() instanceof BlueprintItem) {
                // One blueprint goes back with the same components, so its tier is kept.
                left.set(i, stack.copyWithCount(1));
            }
        }
        return left;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return AzRecipes.BLUEPRINT_SERIALIZER.get();
    }

    /**
     * The vanilla shapeless fields plus "tier" (default 1), so a blueprint recipe file is a
     * shapeless recipe file with one more field.
     */
    public static final MapCodec<BlueprintRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            RecipeSerializer.SHAPELESS_RECIPE.codec().forGetter(r -> r),
            Codec.INT.optionalFieldOf("tier", 1).forGetter(BlueprintRecipe::tier)
    ).apply(i, BlueprintRecipe::of));

    /**
     * Shapeless fields first, then the tier as a varint. Both sides must use this order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BlueprintRecipe> STREAM_CODEC = StreamCodec.composite(
            ShapelessRecipe.Serializer.STREAM_CODEC, r -> r,
            ByteBufCodecs.VAR_INT, BlueprintRecipe::tier,
            BlueprintRecipe::of);
}
