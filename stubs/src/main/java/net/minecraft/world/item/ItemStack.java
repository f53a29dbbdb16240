// Stand-in for Minecraft's ItemStack: only the members that azeotrope calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.ItemCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/** An item, a count and the stack's data components (starting from the item's defaults). */
public final class ItemStack {
    /**
     * Holds an item, a count and a component map seeded from the item's defaults, and forwards
     * behaviour to the Item. Stacks are written as maps for the codecs or as a count, id and patch
     * sequence for the network. Both forms write only the components that differ from the item's
     * defaults, plus the removed defaults, which are marked with "!" or listed separately.
     */
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    @Nullable
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    private ItemStack(Void nothing) {
        this.item = null;
        this.count = 0;
        this.components = new LinkedHashMap<>();
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        this.components = new LinkedHashMap<>();
        if (this.item != null) components.putAll(this.item.components());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new LinkedHashMap<>(components);
    }

    // ---- item and count ------------------------------------------------------------------------

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public void limitSize(int max) {
        if (!isEmpty() && count > max) setCount(max);
    }

    /** Takes up to {@code amount} off this stack and returns it as a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, components);
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack out = copy();
        out.setCount(count);
        return out;
    }

    /** A stack of another item with this stack's count and components. */
    public ItemStack transmuteCopy(ItemLike other, int count) {
        if (isEmpty()) return EMPTY;
        return new ItemStack(other.asItem(), count, components);
    }

    public int getMaxStackSize() {
        return getItem().getMaxStackSize(this);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged());
    }

    // ---- identity --------------------------------------------------------------------------------

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.isInTag(tag, getItem());
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.getItem() != b.getItem()) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    // ---- components ----------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (this == EMPTY) return null;
        if (value == null) return (T) components.remove(type);
        return (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) {
        if (this == EMPTY) return null;
        return (T) components.remove(type);
    }

    // ---- damage ----------------------------------------------------------------------------------

    public boolean isDamageableItem() {
        return !isEmpty() && getMaxDamage() > 0;
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getDamageValue() {
        return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, Math.max(0, getMaxDamage()));
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.clamp(damage, 0, Math.max(0, getMaxDamage())));
    }

    public int getMaxDamage() {
        return isEmpty() ? 0 : getItem().getMaxDamage(this);
    }

    /** Wears the stack; when it breaks it shrinks by one and {@code onBreak} runs. */
    public void hurtAndBreak(int amount, @Nullable LivingEntity user, EquipmentSlot slot) {
        if (!isDamageableItem() || amount <= 0 || user == null || user.level().isClientSide) return;
        if (user instanceof Player player && player.getAbilities().instabuild) return;
        // The amount is applied unreduced. Minecraft first lets enchantments such as Unbreaking
        // lower it on a server level, and for players it fires the durability-change trigger.
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        // On breaking, this stub only shrinks the stack. Minecraft also calls the user's
        // onEquippedItemBroken for the slot, which shows the break effects.
        if (damage >= getMaxDamage()) {
            shrink(1);
            setDamageValue(0);
        }
    }

    // ---- item behaviour through the stack ----------------------------------------------------------

    /**
     * The item's attribute modifiers after the ItemAttributeModifierEvent listeners changed them;
     * the wearer applies those whose slot group holds the slot the stack is in.
     */
    public ItemAttributeModifiers getAttributeModifiers() {
        if (isEmpty()) return ItemAttributeModifiers.EMPTY;
        List<ItemAttributeModifierEvent.Entry> defaults = new ArrayList<>();
        // This stub always starts from the item's defaults. In NeoForge, a stack's own
        // attribute-modifiers component, when present and non-empty, is used instead of the item's
        // defaults before the event is posted.
        for (ItemAttributeModifiers.Entry entry : getItem().getDefaultAttributeModifiers().modifiers()) {
            defaults.add(new ItemAttributeModifierEvent.Entry(entry.attribute(), entry.modifier(), entry.slot()));
        }
        ItemAttributeModifierEvent event = new ItemAttributeModifierEvent(this, defaults);
        NeoForge.EVENT_BUS.post(event);
        List<ItemAttributeModifiers.Entry> out = new ArrayList<>();
        for (ItemAttributeModifierEvent.Entry entry : event.getModifiers()) {
            out.add(new ItemAttributeModifiers.Entry(entry.attribute(), entry.modifier(), entry.slot()));
        }
        return new ItemAttributeModifiers(List.copyOf(out));
    }

    public Component getHoverName() {
        return getItem().getName(this);
    }

    /** The tooltip: the name, the item's lines, then whatever ItemTooltipEvent listeners add. */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        // Only the name and the item's own lines come before the event here. Minecraft's tooltip
        // also adds lines such as enchantments, attribute modifiers and, with advanced tooltips,
        // durability and the item id.
        if (!isEmpty()) getItem().appendHoverText(this, context, lines, flag);
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines));
        return lines;
    }

    public Optional<TooltipComponent> getTooltipImage() {
        return getItem().getTooltipImage(this);
    }

    public int getBurnTime(@Nullable RecipeType<?> recipeType) {
        return isEmpty() ? 0 : getItem().getBurnTime(this, recipeType);
    }

    public boolean hasCraftingRemainingItem() {
        return getItem().hasCraftingRemainingItem(this);
    }

    public ItemStack getCraftingRemainingItem() {
        return getItem().getCraftingRemainingItem(this);
    }

    public float getDestroySpeed(BlockState state) {
        return getItem().getDestroySpeed(this, state);
    }

    public int getUseDuration(LivingEntity entity) {
        return getItem().getUseDuration(this, entity);
    }

    public void onUseTick(Level level, LivingEntity entity, int remaining) {
        getItem().onUseTick(level, entity, this, remaining);
    }

    public void releaseUsing(Level level, LivingEntity entity, int timeLeft) {
        getItem().releaseUsing(this, level, entity, timeLeft);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        return getItem().finishUsingItem(this, level, entity);
    }

    /** Uses up {@code amount}, except for creative players. */
    public void consume(int amount, @Nullable LivingEntity entity) {
        if (!(entity instanceof Player player) || !player.getAbilities().instabuild) shrink(amount);
    }

    /** Asks the capability providers registered for this stack's item. */
    @Nullable
    public <T> T getCapability(ItemCapability<T, Void> capability) {
        return capability.getCapability(this, null);
    }

    // ---- codecs ----------------------------------------------------------------------------------

    /** A non-empty stack: {"id": "ns:item", "count": n (default 1), "components": {patch}}. */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(ItemStack input, DynamicOps<T> ops, T prefix) {
            if (input.isEmpty()) return DataResult.error(() -> "Item must not be minecraft:air");
            return encodeStack(input, ops);
        }

        @Override
        public <T> DataResult<Pair<ItemStack, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> decodeStack(ops, map)).flatMap(stack -> stack.isEmpty()
                    ? DataResult.<Pair<ItemStack, T>>error(() -> "Item must not be minecraft:air")
                    : DataResult.success(Pair.of(stack, ops.empty())));
        }

        @Override
        public String toString() {
            return "ItemStack";
        }
    };

    /** Like CODEC, but the empty stack is the empty map {}. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(ItemStack input, DynamicOps<T> ops, T prefix) {
            return input.isEmpty() ? DataResult.success(ops.createMap(Stream.empty())) : encodeStack(input, ops);
        }

        @Override
        public <T> DataResult<Pair<ItemStack, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> map.entries().findAny().isEmpty()
                    ? DataResult.success(EMPTY)
                    : decodeStack(ops, map)).map(stack -> Pair.of(stack, ops.empty()));
        }

        @Override
        public String toString() {
            return "OptionalItemStack";
        }
    };

    /** Count, item id, changed components and removed default components; the stack must not be empty. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                if (stack.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
                writeStack(buf, stack);
            },
            buf -> {
                ItemStack stack = readStack(buf);
                if (stack.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
                return stack;
            });

    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        // The registries argument is ignored here and in parse, which both use plain NbtOps.
        // Minecraft serializes through ops created from those registries.
        return CODEC.encodeStart(NbtOps.INSTANCE, this).getOrThrow();
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        return CODEC.parse(NbtOps.INSTANCE, tag).resultOrPartial(error -> LOGGER.error("Tried to load invalid item: '{}'", error));
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    private static <T> DataResult<T> encodeStack(ItemStack stack, DynamicOps<T> ops) {
        List<Pair<T, T>> fields = new ArrayList<>();
        fields.add(Pair.of(ops.createString("id"), ops.createString(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString())));
        if (stack.getCount() != 1) fields.add(Pair.of(ops.createString("count"), ops.createNumeric(stack.getCount())));
        List<Pair<T, T>> patch = new ArrayList<>();
        Map<DataComponentType<?>, Object> defaults = stack.getItem().components();
        for (Map.Entry<DataComponentType<?>, Object> entry : stack.components.entrySet()) {
            if (Objects.equals(defaults.get(entry.getKey()), entry.getValue()) || entry.getKey().codec() == null) continue;
            DataResult<T> value = encodeComponent(entry.getKey(), entry.getValue(), ops);
            if (value.isError()) return value;
            patch.add(Pair.of(ops.createString(componentId(entry.getKey())), value.getOrThrow()));
        }
        for (DataComponentType<?> type : defaults.keySet()) {
            if (!stack.components.containsKey(type)) {
                patch.add(Pair.of(ops.createString("!" + componentId(type)), ops.createMap(Stream.empty())));
            }
        }
        if (!patch.isEmpty()) fields.add(Pair.of(ops.createString("components"), ops.createMap(patch.stream())));
        return DataResult.success(ops.createMap(fields.stream()));
    }

    @SuppressWarnings("unchecked")
    private static <T, V> DataResult<T> encodeComponent(DataComponentType<V> type, Object value, DynamicOps<T> ops) {
        return type.codecOrThrow().encodeStart(ops, (V) value);
    }

    private static String componentId(DataComponentType<?> type) {
        return BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString();
    }

    private static <T> DataResult<ItemStack> decodeStack(DynamicOps<T> ops, MapLike<T> map) {
        T rawId = map.get("id");
        if (rawId == null) return DataResult.error(() -> "No key id in " + map);
        DataResult<String> idText = ops.getStringValue(rawId);
        if (idText.isError()) return DataResult.error(() -> "id: not a string");
        ResourceLocation id = ResourceLocation.tryParse(idText.getOrThrow());
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return DataResult.error(() -> "Unknown item: " + idText.getOrThrow());
        int count = 1;
        T rawCount = map.get("count");
        if (rawCount != null) {
            DataResult<Number> number = ops.getNumberValue(rawCount);
            if (number.isError()) return DataResult.error(() -> "count: not a number");
            // Any number is taken as the count, whereas Minecraft's codec accepts only counts from
            // 1 to 99 and errors otherwise. A count of 0 here gives an empty stack, which CODEC
            // then rejects as air.
            count = number.getOrThrow().intValue();
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id), count);
        T rawPatch = map.get("components");
        if (rawPatch != null) {
            DataResult<MapLike<T>> patch = ops.getMap(rawPatch);
            if (patch.isError()) return DataResult.error(() -> "components: not a map");
            for (Pair<T, T> entry : (Iterable<Pair<T, T>>) patch.getOrThrow().entries()::iterator) {
                String key = ops.getStringValue(entry.getFirst()).result().orElse("");
                boolean removed = key.startsWith("!");
                ResourceLocation typeId = ResourceLocation.tryParse(removed ? key.substring(1) : key);
                DataComponentType<?> type = typeId == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(typeId).orElse(null);
                if (type == null) return DataResult.error(() -> "Unknown component: " + key);
                if (removed) {
                    stack.components.remove(type);
                    continue;
                }
                if (type.codec() == null) return DataResult.error(() -> "Component " + key + " is not persistent");
                DataResult<?> value = type.codec().parse(ops, entry.getSecond());
                if (value.isError()) return DataResult.error(() -> "Bad component " + key);
                stack.components.put(type, value.getOrThrow());
            }
        }
        return DataResult.success(stack);
    }

    private static void writeStack(RegistryFriendlyByteBuf buf, ItemStack stack) {
        if (stack.isEmpty()) {
            buf.writeVarInt(0);
            return;
        }
        buf.writeVarInt(stack.getCount());
        // The item goes out as its text id, and component types below are likewise written by text
        // id. Minecraft writes numeric registry ids as varints, so these bytes do not match its
        // wire format.
        buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        Map<DataComponentType<?>, Object> defaults = stack.getItem().components();
        List<DataComponentType<?>> changed = new ArrayList<>();
        for (Map.Entry<DataComponentType<?>, Object> entry : stack.components.entrySet()) {
            if (entry.getKey().streamCodec() != null && !Objects.equals(defaults.get(entry.getKey()), entry.getValue())) {
                changed.add(entry.getKey());
            }
        }
        List<DataComponentType<?>> removed = new ArrayList<>();
        for (DataComponentType<?> type : defaults.keySet()) {
            if (!stack.components.containsKey(type)) removed.add(type);
        }
        buf.writeVarInt(changed.size());
        for (DataComponentType<?> type : changed) {
            buf.writeUtf(componentId(type));
            writeComponent(buf, type, stack.components.get(type));
        }
        buf.writeVarInt(removed.size());
        for (DataComponentType<?> type : removed) buf.writeUtf(componentId(type));
    }

    @SuppressWarnings("unchecked")
    private static <V> void writeComponent(RegistryFriendlyByteBuf buf, DataComponentType<V> type, Object value) {
        type.streamCodec().encode(buf, (V) value);
    }

    private static ItemStack readStack(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        if (count <= 0) return EMPTY;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf())), count);
        int changed = buf.readVarInt();
        for (int i = 0; i < changed; i++) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(buf.readUtf()));
            stack.components.put(type, type.streamCodec().decode(buf));
        }
        int removed = buf.readVarInt();
        for (int i = 0; i < removed; i++) {
            stack.components.remove(BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(buf.readUtf())));
        }
        return stack;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
