// Stand-in for Minecraft's ShapedRecipe: only the members that azeotrope calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A crafting recipe laid out as a pattern: {"pattern": ["ab", "c "], "key": {"a": ingredient, ...}}.
 * Ingredients are kept row by row at the pattern's width; a space is Ingredient.EMPTY.
 */
public class ShapedRecipe implements CraftingRecipe {
    final String group;
    final CraftingBookCategory category;
    final int width;
    final int height;
    final NonNullList<Ingredient> ingredients;
    final ItemStack result;

    public ShapedRecipe(String group, CraftingBookCategory category, int width, int height, NonNullList<Ingredient> ingredients, ItemStack result) {
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPED_RECIPE;
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return ingredients;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean canCraftInDimensions(int gridWidth, int gridHeight) {
        return gridWidth >= width && gridHeight >= height;
    }

    /** The pattern (or its mirror) sits somewhere in the grid and everything outside it is empty. */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Slides the pattern over the whole grid here, while Minecraft crops the input to its
        // non-empty area and then needs it to be exactly the pattern's width and height.
        for (int dx = 0; dx <= input.width() - width; dx++) {
            for (int dy = 0; dy <= input.height() - height; dy++) {
                if (matchesAt(input, dx, dy, false) || matchesAt(input, dx, dy, true)) return true;
            }
        }
        return false;
    }

    private boolean matchesAt(CraftingInput input, int dx, int dy, boolean mirrored) {
        for (int x = 0; x < input.width(); x++) {
            for (int y = 0; y < input.height(); y++) {
                int px = x - dx;
                int py = y - dy;
                Ingredient want = Ingredient.EMPTY;
                if (px >= 0 && py >= 0 && px < width && py < height) {
                    want = ingredients.get((mirrored ? width - 1 - px : px) + py * width);
                }
                if (!want.test(input.getItem(x, y))) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    /** The JSON form of the layout. */
    private record Pattern(Map<String, Ingredient> key, List<String> pattern) {
        static DataResult<ShapedRecipe> build(String group, CraftingBookCategory category, Pattern raw, ItemStack result) {
            List<String> rows = raw.pattern;
            // The pattern is kept as written here, blank edge rows and columns included, so those
            // blanks must fit in the grid too. Minecraft trims them off first. Minecraft also
            // rejects a key symbol that the pattern never uses, or one that is not a single
            // non-space character, and this stub accepts both.
            if (rows.isEmpty() || rows.size() > 3) return DataResult.error(() -> "Pattern must have 1 to 3 rows");
            int width = rows.getFirst().length();
            if (width == 0 || width > 3) return DataResult.error(() -> "Pattern rows must have 1 to 3 symbols");
            NonNullList<Ingredient> ingredients = NonNullList.withSize(width * rows.size(), Ingredient.EMPTY);
            for (int row = 0; row < rows.size(); row++) {
                String line = rows.get(row);
                if (line.length() != width) return DataResult.error(() -> "Pattern rows must be the same width");
                for (int col = 0; col < width; col++) {
                    String symbol = String.valueOf(line.charAt(col));
                    if (symbol.equals(" ")) continue;
                    Ingredient ingredient = raw.key.get(symbol);
                    if (ingredient == null) return DataResult.error(() -> "Pattern references symbol '" + symbol + "' but it's not defined in the key");
                    ingredients.set(row * width + col, ingredient);
                }
            }
            return DataResult.success(new ShapedRecipe(group, category, width, rows.size(), ingredients, result));
        }

        static Pattern of(ShapedRecipe recipe) {
            Map<String, Ingredient> key = new LinkedHashMap<>();
            Map<Ingredient, String> symbols = new LinkedHashMap<>();
            List<String> rows = new ArrayList<>();
            for (int row = 0; row < recipe.height; row++) {
                StringBuilder line = new StringBuilder();
                for (int col = 0; col < recipe.width; col++) {
                    Ingredient ingredient = recipe.ingredients.get(row * recipe.width + col);
                    if (ingredient.isEmpty()) {
                        line.append(' ');
                        continue;
                    }
                    String symbol = symbols.computeIfAbsent(ingredient, i -> String.valueOf((char) ('A' + symbols.size())));
                    key.put(symbol, ingredient);
                    line.append(symbol);
                }
                rows.add(line.toString());
            }
            return new Pattern(key, rows);
        }
    }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        private record Raw(String group, CraftingBookCategory category, Pattern pattern, ItemStack result) {
        }

        private static final MapCodec<Raw> RAW_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(Raw::group),
                CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(Raw::category),
                Codec.unboundedMap(Codec.STRING, Ingredient.CODEC_NONEMPTY).fieldOf("key").forGetter((Raw raw) -> raw.pattern().key()),
                Codec.STRING.listOf().fieldOf("pattern").forGetter((Raw raw) -> raw.pattern().pattern()),
                ItemStack.CODEC.fieldOf("result").forGetter(Raw::result)
        ).apply(i, (group, category, key, pattern, result) -> new Raw(group, category, new Pattern(key, pattern), result)));

        /** The raw fields, then the pattern checked against the key. */
        private static final MapCodec<ShapedRecipe> CODEC = new MapCodec<>() {
            @Override
            public <T> DataResult<ShapedRecipe> decode(DynamicOps<T> ops, MapLike<T> input) {
                return RAW_CODEC.decode(ops, input).flatMap(raw -> Pattern.build(raw.group(), raw.category(), raw.pattern(), raw.result()));
            }

            @Override
            public <T> RecordBuilder<T> encode(ShapedRecipe recipe, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return RAW_CODEC.encode(new Raw(recipe.group, recipe.category, Pattern.of(recipe), recipe.result), ops, prefix);
            }
        };

        public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC = StreamCodec.of(
                (buf, recipe) -> {
                    buf.writeUtf(recipe.group);
                    buf.writeVarInt(recipe.category.ordinal());
                    buf.writeVarInt(recipe.width);
                    buf.writeVarInt(recipe.height);
                    for (Ingredient ingredient : recipe.ingredients) Ingredient.CONTENTS_STREAM_CODEC.encode(buf, ingredient);
                    ItemStack.STREAM_CODEC.encode(buf, recipe.result);
                },
                buf -> {
                    String group = buf.readUtf();
                    CraftingBookCategory category = CraftingBookCategory.values()[buf.readVarInt()];
                    int width = buf.readVarInt();
                    int height = buf.readVarInt();
                    NonNullList<Ingredient> ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
                    for (int i = 0; i < ingredients.size(); i++) ingredients.set(i, Ingredient.CONTENTS_STREAM_CODEC.decode(buf));
                    return new ShapedRecipe(group, category, width, height, ingredients, ItemStack.STREAM_CODEC.decode(buf));
                });

        @Override
        public MapCodec<ShapedRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
