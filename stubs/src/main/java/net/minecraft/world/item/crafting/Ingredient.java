// Stand-in for Minecraft's Ingredient: only the members that azeotrope calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** What a recipe slot accepts: any of some items and item tags; JSON {"item": id} / {"tag": id} or a list of them. */
public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());

    /** An ingredient that must accept something. */
    public static final Codec<Ingredient> CODEC_NONEMPTY = codec(false);

    /** Over the network an ingredient is the list of stacks it accepts. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
            (buf, ingredient) -> {
                ItemStack[] items = ingredient.getItems();
                buf.writeVarInt(items.length);
                for (ItemStack stack : items) ItemStack.STREAM_CODEC.encode(buf, stack);
            },
            buf -> {
                int size = buf.readVarInt();
                List<Value> values = new ArrayList<>(size);
                // Only the item of each stack is kept here, and it is read back as a count-one
                // stack of that item, while Minecraft keeps the whole stacks it was sent.
                for (int i = 0; i < size; i++) values.add(new ItemValue(ItemStack.STREAM_CODEC.decode(buf).getItem()));
                return new Ingredient(values);
            });

    private final List<Value> values;
    private ItemStack[] itemStacks;

    private Ingredient(List<Value> values) {
        this.values = List.copyOf(values);
    }

    public static Ingredient of(ItemLike... items) {
        List<Value> values = new ArrayList<>();
        for (ItemLike item : items) {
            Item it = item.asItem();
            if (it != net.minecraft.world.item.Items.AIR) values.add(new ItemValue(it));
        }
        return values.isEmpty() ? EMPTY : new Ingredient(values);
    }

    /** Every stack this ingredient accepts (tags expanded through the item registry). */
    public ItemStack[] getItems() {
        if (itemStacks == null) {
            Set<Item> items = new LinkedHashSet<>();
            for (Value value : values) {
                if (value instanceof ItemValue(Item item)) {
                    items.add(item);
                } else if (value instanceof TagValue(TagKey<Item> tag)) {
                    for (Holder<Item> holder : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) items.add(holder.value());
                }
            }
            itemStacks = items.stream().map(ItemStack::new).toArray(ItemStack[]::new);
        }
        return itemStacks;
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (values.isEmpty()) return stack.isEmpty();
        for (Value value : values) {
            if (value instanceof ItemValue(Item item) && stack.is(item)) return true;
            if (value instanceof TagValue(TagKey<Item> tag) && !stack.isEmpty() && stack.is(tag)) return true;
        }
        return false;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Ingredient other && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Ingredient" + values;
    }

    private sealed interface Value permits ItemValue, TagValue {
    }

    private record ItemValue(Item item) implements Value {
    }

    private record TagValue(TagKey<Item> tag) implements Value {
    }

    // ---- JSON / NBT ------------------------------------------------------------------------------

    private static Codec<Ingredient> codec(boolean allowEmpty) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(Ingredient input, DynamicOps<T> ops, T prefix) {
                if (input.values.isEmpty() && !allowEmpty) return DataResult.error(() -> "Item array cannot be empty");
                if (input.values.size() == 1) return DataResult.success(encodeValue(input.values.getFirst(), ops));
                return DataResult.success(ops.createList(input.values.stream().map(value -> encodeValue(value, ops))));
            }

            @Override
            public <T> DataResult<Pair<Ingredient, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<MapLike<T>> single = ops.getMap(input);
                List<T> raw;
                if (single.isSuccess()) {
                    raw = List.of(input);
                } else {
                    DataResult<Stream<T>> list = ops.getStream(input);
                    if (list.isError()) return DataResult.error(() -> "Not an ingredient: " + input);
                    raw = list.getOrThrow().toList();
                }
                if (raw.isEmpty() && !allowEmpty) return DataResult.error(() -> "Item array cannot be empty");
                List<Value> values = new ArrayList<>();
                for (T element : raw) {
                    DataResult<Value> value = decodeValue(ops, element);
                    if (value.isError()) return value.map(v -> null); // keeps the message
                    values.add(value.getOrThrow());
                }
                return DataResult.success(Pair.of(values.isEmpty() ? EMPTY : new Ingredient(values), ops.empty()));
            }

            @Override
            public String toString() {
                return allowEmpty ? "Ingredient" : "NonEmptyIngredient";
            }
        };
    }

    private static <T> T encodeValue(Value value, DynamicOps<T> ops) {
        return switch (value) {
            case ItemValue(Item item) -> ops.createMap(Stream.of(Pair.of(ops.createString("item"),
                    ops.createString(BuiltInRegistries.ITEM.getKey(item).toString()))));
            case TagValue(TagKey<Item> tag) -> ops.createMap(Stream.of(Pair.of(ops.createString("tag"),
                    ops.createString(tag.location().toString()))));
        };
    }

    private static <T> DataResult<Value> decodeValue(DynamicOps<T> ops, T element) {
        DataResult<MapLike<T>> map = ops.getMap(element);
        if (map.isError()) return DataResult.error(() -> "Not an ingredient value: " + element);
        T item = map.getOrThrow().get("item");
        T tag = map.getOrThrow().get("tag");
        // An element that has both "item" and "tag" is read as the item here, while Minecraft
        // rejects such an element as ambiguous.
        if (item != null) {
            String text = ops.getStringValue(item).result().orElse("");
            ResourceLocation id = ResourceLocation.tryParse(text);
            if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return DataResult.error(() -> "Unknown item: " + text);
            Item found = BuiltInRegistries.ITEM.get(id);
            if (found == net.minecraft.world.item.Items.AIR) return DataResult.error(() -> "Empty ingredient not allowed here");
            return DataResult.success(new ItemValue(found));
        }
        if (tag != null) {
            String text = ops.getStringValue(tag).result().orElse("");
            ResourceLocation id = ResourceLocation.tryParse(text);
            if (id == null) return DataResult.error(() -> "Bad tag id: " + text);
            return DataResult.success(new TagValue(TagKey.create(Registries.ITEM, id)));
        }
        return DataResult.error(() -> "An ingredient needs \"item\" or \"tag\": " + element);
    }
}
